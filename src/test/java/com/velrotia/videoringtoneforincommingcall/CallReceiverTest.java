/*
 * Sends phone-state broadcasts through Calls to check how CallReceiver reacts. Ringing starts
 * MyCallScreenService and offhook or idle stops it, "onoff" set to false suppresses everything,
 * and a number on the block list is hung up. With "flash" set, the torch blinks only while
 * ringing. ShadowTorch.modes records each flash mode set, and a log under the "Err Call End" tag
 * is how these tests see a hang-up attempt.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Calls.*;
import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    private static String startedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String stoppedService() {
        Intent stopped = shadowOf(app()).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Before
    public void newPhone() {
        // CallReceiver.listener is static, so it would keep a value from an earlier test in the
        // same run. Clearing it gives each test a fresh phone.
        CallReceiver.listener = null;
    }

    @Test
    public void ringingStartsTheCallScreenAndOffhookOrIdleStopsIt() {
        ring("+91 98765-43210");
        assertEquals(MyCallScreenService.class.getName(), startedService());
        // Repeating the broadcast while the state is still ringing must not start the screen
        // again.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        assertNull(startedService());
        call(TelephonyManager.CALL_STATE_OFFHOOK, "+91 98765-43210");
        assertEquals(MyCallScreenService.class.getName(), stoppedService());

        ring("5551234567");
        assertEquals(MyCallScreenService.class.getName(), startedService());
        call(TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals(MyCallScreenService.class.getName(), stoppedService());
    }

    @Test
    public void switchedOffNothingHappens() {
        prefs().edit().putBoolean("onoff", false).putBoolean("flash", true).commit();
        ShadowTorch.modes.clear();
        ring("+91 98765-43210");
        // Two seconds would cover four half-second blink intervals, yet no torch change may be
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(startedService());
        assertTrue(ShadowTorch.modes.isEmpty());
    }

    @Test
    public void aBlockedNumberIsHungUpWhateverItsFormat() {
        // One number is blocked. 5551234567 must cause no hang-up, while "+91 (98765) 43210" must
        // match 9876543210 despite its prefix, brackets and spaces.
        prefs().edit().putInt("csize", 1).putString("c0", "9876543210").commit();
        ShadowLog.clear();
        ring("5551234567");
        assertTrue(ShadowLog.getLogsForTag("Err Call End").isEmpty());

        // the hang-up goes through MyCallScreenService.disconnectCall to the phone's ITelephony
        ring("+91 (98765) 43210");
        assertFalse(ShadowLog.getLogsForTag("Err Call End").isEmpty());
    }

    @Test
    public void flashBlinksEveryHalfSecondWhileRingingOnly() {
        prefs().edit().putBoolean("flash", true).commit();
        ShadowTorch.modes.clear();
        ring("5551234567");
        // Each 500 ms step adds exactly one torch change. The modes alternate between two values,
        // one of them torch-on.
        for (int tick = 1; tick <= 4; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(tick, ShadowTorch.modes.size());
        }
        assertNotEquals(ShadowTorch.modes.get(0), ShadowTorch.modes.get(1));
        assertEquals(ShadowTorch.modes.get(0), ShadowTorch.modes.get(2));
        assertTrue(ShadowTorch.modes.contains(Camera.Parameters.FLASH_MODE_TORCH));

        // Once the call goes idle, at most one more change may land, and ShadowTorch.held must end
        // false.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        int blinks = ShadowTorch.modes.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowTorch.modes.size() <= blinks + 1);
        assertFalse(ShadowTorch.held);
    }
}
