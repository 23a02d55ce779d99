/*
 * Finds the launcher activity through the package manager by querying MAIN/LAUNCHER within this
 * package, then starts it with that same intent. It lays the window out at 1080x1920 pixels and
 * prints the shown view tree, one line per view with class, id name, text and bounds. It then
 * asserts that the launcher is ThemeAct, that the grid is populated, and that four buttons are
 * visible.
 */
package com.velrotia.videoringtoneforincommingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Starts the app the way the launcher does (the manifest's MAIN/LAUNCHER activity) on a 1080x1920
 * screen and prints what its screen shows: each visible view with its id and text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @Test
    public void launcherIntentShowsThemeActWithItsGridAndButtons() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one match is required, so the test fails if the manifest declares no launcher
        // activity or more than one.
        assertEquals(1, found.size());
        // The class is loaded by its resolved name, so whatever activity the manifest names is the
        // one started.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // These sizes match the configured screen: 360dp by 640dp at xxhdpi's factor of 3 is 1080
        // by 1920 pixels. Measuring and laying out gives the printed views real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Started " + launcher.getName());
        print(activity.findViewById(android.R.id.content), "");

        assertEquals(ThemeAct.class, launcher);
        GridView grid = activity.findViewById(R.id.grid);
        // The first grid item is the built-in incoming video as an android.resource string made of
        // the package name and the raw resource id.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.incoming, grid.getItemAtPosition(0));
        // A positive child count shows that the adapter built item views at this size.
        assertTrue(grid.getChildCount() > 0);
        for (int id : new int[]{R.id.choose, R.id.selvideo, R.id.settg, R.id.btnsettings}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Views without an id print no id part; the others print their resource entry name rather
        // than the number.
        String id = view.getId() == View.NO_ID ? "" : " id/" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        // Children are printed depth-first, each level indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
