/*
 * Checks the on/off and flash switches on SettinAct and on MainActivity through one shared
 * routine. Each switch image must show the saved state, and a click must flip both the image and
 * the stored boolean. The block button must start BlockAct. The SettinAct test also reopens the
 * screen to see the saved state, then presses back.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the resource id that the ImageView's current drawable was created from, so the shown
     * check image can be compared with R.drawable ids.
     */
    private static int shown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Checks the saved state shown, flips both switches, and opens the block list. */
    private static void switchesFlipAndSave(Activity activity) {
        // Expected starting state: on/off checked and flash unchecked.
        assertEquals(R.drawable.check_presed, shown(activity, R.id.btnonoff));
        assertEquals(R.drawable.check_unpresed, shown(activity, R.id.btnflash));

        activity.findViewById(R.id.btnonoff).performClick();
        activity.findViewById(R.id.btnflash).performClick();
        // The defaults are the opposite of the expected values, so these asserts fail if the key
        // was never written.
        assertFalse(prefs().getBoolean("onoff", true));
        assertTrue(prefs().getBoolean("flash", false));
        assertEquals(R.drawable.check_unpresed, shown(activity, R.id.btnonoff));
        assertEquals(R.drawable.check_presed, shown(activity, R.id.btnflash));

        // A second click turns on/off back on, so the routine ends with both onoff and flash true.
        activity.findViewById(R.id.btnonoff).performClick();
        assertTrue(prefs().getBoolean("onoff", false));

        activity.findViewById(R.id.btnblock).performClick();
        assertEquals(BlockAct.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void settinActSwitchesShowFlipAndSaveAndBackReturnsToThemeAct() {
        SettinAct activity = Robolectric.setupActivity(SettinAct.class);
        switchesFlipAndSave(activity);

        // A new instance must show both switches pressed, because it reads the values the first
        // instance saved.
        SettinAct again = Robolectric.setupActivity(SettinAct.class);
        assertEquals(R.drawable.check_presed, shown(again, R.id.btnonoff));
        assertEquals(R.drawable.check_presed, shown(again, R.id.btnflash));

        // Back must start ThemeAct and finish this screen.
        activity.onBackPressed();
        assertEquals(ThemeAct.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsTabSwitchesFlipAndSave() {
        // MainActivity is started only after allAllowed(), as in the ThemeAct tests that expect no
        // access prompts.
        allAllowed();
        switchesFlipAndSave(Robolectric.setupActivity(MainActivity.class));
    }
}
