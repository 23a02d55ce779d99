/*
 * Drives PreviewPage through Robolectric by opening it with a video path in the "selvideo" extra,
 * firing its surface callbacks, and clicking its apply and contact buttons. Results are read back
 * from ShadowMediaPlayer, the AudioManager ringer mode, Host's prefs, the finishing state and the
 * latest toast. For the contact case, Providers.Contacts is fed, and the picker launch is answered
 * with a contact Uri. The test then checks the indexed "psize", "pcN" and "indN" entries.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PreviewPageTest {

    private static final String CLIP = "/sdcard/Movies/party.mp4";

    /** PreviewPage as the screens open it: after they set up MyUtils, with the chosen video. */
    private static PreviewPage open(String video) {
        // The returned prefs are discarded; only the call, made before setup(), matters.
        prefs();
        return Robolectric.buildActivity(PreviewPage.class, new Intent(app(), PreviewPage.class).putExtra("selvideo", video)).setup().get();
    }

    private static void pick(PreviewPage activity, Uri contact) {
        activity.findViewById(R.id.btnparticular).performClick();
        // The click is expected to start an activity for result; that intent is answered with
        // RESULT_OK and the contact Uri as data, as a contact picker would answer.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Test
    public void playsTheChosenVideoLoopedOnItsSurface() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is captured, so the test can count them and
        // inspect the one the page plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the clip's data source a 1000 ms duration and zero preparation delay, so the
        // shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(CLIP)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreviewPage activity = open(CLIP);
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        // The surface is fake, so its callbacks are invoked by hand; idle() then runs any queued
        // work so playback can start.
        for (SurfaceHolder.Callback callback : callbacks) callback.surfaceCreated(surface.getHolder());
        idle();

        assertEquals(1, players.size());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(app(), Uri.parse(CLIP)), player.getDataSource());
        assertTrue(players.get(0).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // While the video plays, the ringer must be silent; destroying the surface must bring it
        // back to normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        for (SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(surface.getHolder());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void applySavesTheVideoAsSelAndCloses() {
        PreviewPage activity = open(CLIP);
        activity.findViewById(R.id.btnapply).performClick();
        assertEquals(CLIP, prefs().getString("sel", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forAContactLinksItsNormalisedNumberAndKeepsItsSlot() {
        Providers.Contacts contacts = Providers.contacts();
        Uri ravi = contacts.add("5", "Ravi", "+91 98765-43210");
        Uri mum = contacts.add("6", "Mum", "555.123.4567");
        // "sel" starts as CLIP so the test can show that linking a contact resets "sel" to the
        // built-in incoming video.
        prefs().edit().putString("sel", CLIP).commit();

        PreviewPage first = open(CLIP);
        pick(first, ravi);
        assertEquals(1, prefs().getInt("psize", 0));
        // "+91 98765-43210" must be stored as the ten digits 9876543210, with the separators and
        // the +91 prefix dropped.
        assertEquals("9876543210", prefs().getString("pc0", null));
        assertEquals(CLIP, prefs().getString("ind0", null));
        assertEquals(builtIn(R.raw.incoming), prefs().getString("sel", null));
        assertTrue(first.isFinishing());
        assertEquals("Set For Individual Contact...", ShadowToast.getTextOfLatestToast());

        // Mum takes slot 1. Picking Ravi again overwrites slot 0 with the newer video instead of
        // adding a third slot, so psize stays 2.
        pick(open(builtIn(2131558402)), mum);
        pick(open(builtIn(2131558401)), ravi);
        assertEquals(2, prefs().getInt("psize", 0));
        assertEquals(builtIn(2131558401), prefs().getString("ind0", null));
        assertEquals("5551234567", prefs().getString("pc1", null));
        assertEquals(builtIn(2131558402), prefs().getString("ind1", null));
    }
}
