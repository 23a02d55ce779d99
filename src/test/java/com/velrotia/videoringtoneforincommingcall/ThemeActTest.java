/*
 * Starts ThemeAct through Robolectric and checks what it starts, requests and shows. When access
 * is missing it must issue permission requests and access prompts; after allAllowed() it must do
 * neither. Other tests cover the intents its grid, buttons and video picker launch. Started
 * intents are read with Host's next. In the gallery test, Providers.media is fed so that a picked
 * content Uri resolves to a file path saved as "sel".
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridView;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;
import com.velrotia.videoringtoneforincommingcall.Fragment.Default_videos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActTest {

    private ThemeAct start() {
        return Robolectric.setupActivity(ThemeAct.class);
    }

    @Test
    public void startsServiceAndSendsUserToEachMissingAccess() {
        overlay(false);
        ThemeAct activity = start();

        assertStartsServiceAndAsksForAccess(activity);
        // With overlays off, the single permission request must name six permissions.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void asksNothingOnceEverythingIsAllowed() {
        allAllowed();
        ThemeAct activity = start();

        // Once everything is allowed, ThemeAct must start no activity, show no toast and request
        // no permission.
        assertNull(next(activity));
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() {
        ThemeAct activity = start();
        // Without allAllowed(), ThemeAct is expected to request permissions on start; the names in
        // that request are passed back below.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and zero equals PERMISSION_GRANTED, so the first call
        // grants everything and the screen stays open.
        int[] results = new int[asked.length];
        activity.onRequestPermissionsResult(100, asked, results);
        assertFalse(activity.isFinishing());

        // Denying one entry, the fourth, is enough to finish the screen.
        results[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, asked, results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridTapOpensPreviewWithTheBuiltInVideoOnlyWhileOverlaysAreAllowed() {
        allAllowed();
        ThemeAct activity = start();
        GridView grid = activity.findViewById(R.id.grid);
        // Item 0 is the built-in incoming video, so the click must open PreviewPage with that
        // video's android.resource string as "selvideo".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent preview = next(activity);
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals(builtIn(R.raw.incoming), preview.getStringExtra("selvideo"));

        // With overlays turned off on the already open screen, the same click must lead to the
        // overlay permission settings instead of the preview.
        overlay(false);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(activity).getAction());
    }

    @Test
    public void buttonsOpenDefaultVideosAndSettings() {
        allAllowed();
        ThemeAct activity = start();
        activity.findViewById(R.id.choose).performClick();
        assertEquals(Default_videos.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.settg).performClick();
        assertEquals(SettinAct.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btnsettings).performClick();
        assertEquals(SettinAct.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void pickedGalleryVideoIsSavedAsSelAndPreviewed() {
        allAllowed();
        // Row 7 backs the content Uri returned below, so that Uri resolves to this path.
        Providers.media("media").add("7", "/sdcard/Movies/party.mp4");
        ThemeAct activity = start();
        activity.findViewById(R.id.selvideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent is a chooser whose EXTRA_INTENT carries the actual pick intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // The result is delivered for the chooser intent, so it arrives with the request code the
        // activity used when it started the chooser.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("/sdcard/Movies/party.mp4", prefs().getString("sel", null));
        Intent preview = next(activity);
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/Movies/party.mp4", preview.getStringExtra("selvideo"));

        // Request code 777 must not change "sel", even though id 8 has no row. The next started
        // intent is expected to be a chooser, not a preview.
        activity.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        assertEquals("/sdcard/Movies/party.mp4", prefs().getString("sel", null));
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
    }

    @Test
    public void backClosesTheTask() {
        // Back must finish ThemeAct.
        ThemeAct activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
