/*
 * Builds MyCallScreenService from the very start intent that a ringing call produces and checks
 * the overlay it adds to the WindowManager. The overlay shows the caller's name and number and
 * plays the video chosen for that caller on a loop. The ringer is silent while it plays, and
 * ringer mode and music volume are restored on destroy. The video comes from a per-contact entry
 * first, then from "sel", then from the built-in incoming clip. The tests also check that the
 * answer button sends headset-hook keys to the telecom media session and that the end button hangs
 * up.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Calls.ring;
import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    /** The call screen that a ringing call from this number starts. */
    private static ServiceController<MyCallScreenService> screen(String number) {
        ring(number);
        // Only onCreate runs, so each test sees the overlay as it stands right after creation.
        return Robolectric.buildService(MyCallScreenService.class, shadowOf(app()).getNextStartedService()).create();
    }

    private static List<View> overlays() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static ShadowVideoView video(MyCallScreenService service) {
        return shadowOf((VideoView) service.view.findViewById(R.id.videoView));
    }

    @Before
    public void newPhone() {
        // Clears CallReceiver's static listener so phone state from an earlier test cannot reach
        // this one.
        CallReceiver.listener = null;
    }

    @Test
    public void overlayPlaysTheVideoLoopedWithTheCallersNameAndNumber() {
        Providers.contacts().add("3", "Asha", "+91 98765-43210");
        ServiceController<MyCallScreenService> controller = screen("+91 98765-43210");
        MyCallScreenService service = controller.get();

        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        TextView name = overlay.findViewById(R.id.setName);
        assertEquals("Asha", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("+91 98765-43210", ((TextView) overlay.findViewById(R.id.setnumber)).getText().toString());
        // With no "sel" and no per-contact entry saved, the built-in incoming clip plays.
        assertEquals(builtIn(R.raw.incoming), video(service).getVideoPath());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to 7 beforehand so the test can check that destroy puts it back
        // unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MediaPlayer player = new MediaPlayer();
        // The prepared callback is called directly with a fresh MediaPlayer, so the test can see
        // that the service sets looping, starts the video and silences the ringer.
        video(service).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video(service).getCurrentVideoState());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        controller.destroy();
        assertTrue(overlays().isEmpty());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aContactsOwnVideoWinsOverSelWhichWinsOverTheBuiltIn() {
        // Per-contact links are stored as psize plus pc<i> and ind<i> pairs. pc1 matches "+91
        // 98765 43210" once the formatting is stripped, so ravi.mp4 wins over "sel".
        prefs().edit().putString("sel", "/sdcard/all.mp4")
                .putInt("psize", 2).putString("pc0", "1112223334").putString("ind0", "/sdcard/other.mp4")
                .putString("pc1", "9876543210").putString("ind1", "/sdcard/ravi.mp4").commit();
        assertEquals("/sdcard/ravi.mp4", video(screen("+91 98765 43210").get()).getVideoPath());

        // A caller who matches no link falls back to "sel", and with no contact name the name view
        // is GONE.
        MyCallScreenService stranger = screen("5551234567").get();
        assertEquals("/sdcard/all.mp4", video(stranger).getVideoPath());
        assertEquals(View.GONE, stranger.view.findViewById(R.id.setName).getVisibility());
    }

    @Test
    @Config(shadows = ShadowTelecomSession.class)
    public void acceptAnswersThroughTheTelecomSessionAndEndHangsUp() throws Exception {
        MediaController telecom = new MediaSession(app(), "telecom").getController();
        List<KeyEvent> keys = ((ShadowTelecomSession) Shadow.extract(telecom)).keys;
        // The controller carries the telecom package name and is added to the session manager, so
        // the service can find it among the active sessions. ShadowTelecomSession collects the key
        // events it is sent.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app().getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);

        MyCallScreenService service = screen("5551234567").get();
        service.view.findViewById(R.id.btncallreceived).performClick();
        // Polls up to 250 x 20 ms, about five seconds, until two keys have arrived: a headset-hook
        // down, then an up.
        for (int wait = 0; wait < 250 && keys.size() < 2; wait++) Thread.sleep(20);
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

        ShadowLog.clear();
        // The end button takes the same hang-up path as blocking, seen through the "Err Call End"
        // log.
        service.view.findViewById(R.id.btnendcall).performClick();
        assertFalse(ShadowLog.getLogsForTag("Err Call End").isEmpty());
    }
}
