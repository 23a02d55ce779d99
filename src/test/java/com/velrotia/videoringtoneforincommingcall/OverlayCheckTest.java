/*
 * Checks that the overlay checks on ThemeAct, MainActivity and FragmentTheme agree with Host's
 * overlay setting. Each must report false after overlay(false) and true after overlay(true), and
 * each is given the test application as its context.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;

import com.velrotia.videoringtoneforincommingcall.Fragment.FragmentTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayCheckTest {

    @Test
    public void trueOnlyWhenTheOverlayOpIsAllowed() {
        overlay(false);
        assertFalse(ThemeAct.canDrawOverlaysUsingReflection(app()));
        assertFalse(MainActivity.canDrawOverlaysUsingReflection(app()));
        assertFalse(FragmentTheme.canDrawOverlaysUsingReflection(app()));

        overlay(true);
        assertTrue(ThemeAct.canDrawOverlaysUsingReflection(app()));
        assertTrue(MainActivity.canDrawOverlaysUsingReflection(app()));
        assertTrue(FragmentTheme.canDrawOverlaysUsingReflection(app()));
    }
}
