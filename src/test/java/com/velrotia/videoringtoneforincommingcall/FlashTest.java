/*
 * Checks that the static flash helpers on SettinAct and SettingPage each turn the torch on, then
 * off.
 */
package com.velrotia.videoringtoneforincommingcall;

import static org.junit.Assert.*;

import android.hardware.Camera;

import com.velrotia.videoringtoneforincommingcall.Fragment.SettingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {

    @Test
    public void flashTurnsTheTorchOnAndOff() {
        // modes is static and shared with other tests, so it is cleared before recording.
        ShadowTorch.modes.clear();
        SettinAct.flash(true);
        SettinAct.flash(false);
        SettingPage.flash(true);
        SettingPage.flash(false);
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF), ShadowTorch.modes);
    }
}
