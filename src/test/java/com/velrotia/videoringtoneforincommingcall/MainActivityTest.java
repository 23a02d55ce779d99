/*
 * Runs MainActivity under Robolectric, with access granted or refused through Host. The tests
 * check its two-page pager and tab icons, and the start-up that starts the service and asks for
 * overlay and listener access. They also check that one denied permission closes the activity, and
 * cover the theme tab's grid, its settings button and its video picker.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the drawable resource id that the tab's custom icon was created from.
     */
    private static int icon(MainActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ImageView icon = tabs.getTabAt(tab).getCustomView().findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabIconsFollowTheSelectedPage() {
        allAllowed();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The selected page shows its _press icon and the other page its _unpress icon, and each
        // page change swaps them.
        assertEquals(R.drawable.theme_press, icon(activity, 0));
        assertEquals(R.drawable.setting_unpress, icon(activity, 1));

        pager.setCurrentItem(1);
        assertEquals(R.drawable.theme_unpress, icon(activity, 0));
        assertEquals(R.drawable.setting_press, icon(activity, 1));

        pager.setCurrentItem(0);
        assertEquals(R.drawable.theme_press, icon(activity, 0));
        assertEquals(R.drawable.setting_unpress, icon(activity, 1));
    }

    @Test
    public void startsServiceAsksForAccessAndClosesOnADenial() {
        // With the overlay refused and no listener enabled, the shared start-up path must run.
        overlay(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertStartsServiceAndAsksForAccess(activity);

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(7, asked.length);
        // A new int array is all zero, which is PERMISSION_GRANTED, so only the seventh permission
        // is denied. That single denial is enough to finish the activity.
        int[] results = new int[asked.length];
        results[6] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, asked, results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeTabPreviewsGridAndPickedVideosAndOpensSettings() {
        allAllowed();
        Providers.media("media").add("9", "/sdcard/DCIM/clip.mp4");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.grid);
        // The first grid cell previews the built-in incoming clip.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(builtIn(R.raw.incoming), next(activity).getStringExtra("selvideo"));

        activity.findViewById(R.id.btnsettings).performClick();
        assertEquals(SettinAct.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.selvideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chosen content URI is resolved to its file path, saved as "sel" and passed to the
        // preview as "selvideo".
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/9")));
        assertEquals("/sdcard/DCIM/clip.mp4", prefs().getString("sel", null));
        Intent preview = next(activity);
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", preview.getStringExtra("selvideo"));
    }
}
