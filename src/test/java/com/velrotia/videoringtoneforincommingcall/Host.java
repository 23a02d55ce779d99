package com.velrotia.videoringtoneforincommingcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests set on the phone (overlay op, enabled listener, granted permissions) and read
 * back through the app's own classes.
 */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's preferences, opened the way the app opens them. */
    static SharedPreferences prefs() {
        new MyUtils(app());
        return MyUtils.pref;
    }

    static void overlay(boolean allowed) {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(24, Process.myUid(), app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Overlay allowed, ServiceDemo an enabled listener and every permission granted. */
    static void allAllowed() {
        overlay(true);
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + ServiceDemo.class.getName());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The start that ThemeAct and MainActivity share while overlays and the listener are missing. */
    static void assertStartsServiceAndAsksForAccess(Activity activity) {
        assertEquals(ServiceAllOn.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(activity).getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(activity).getAction());
        assertEquals("Need to Give Permission", ShadowToast.getTextOfLatestToast());
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String builtIn(int id) {
        return "android.resource://" + app().getPackageName() + "/" + id;
    }
}
