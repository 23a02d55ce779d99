package com.velrotia.videoringtoneforincommingcall;

import android.app.AppOpsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;

/**
 * Test-side stand-in for the phone's app-ops service: the hidden checkOp(int, int, String) that
 * the app calls answers from the modes the tests set, as the platform's does.
 */
@Implements(AppOpsManager.class)
public class ShadowOverlayOps extends ShadowAppOpsManager {

    @Implementation
    protected int checkOp(int op, int uid, String packageName) {
        int mode = checkOpNoThrow(op, uid, packageName);
        if (mode == AppOpsManager.MODE_ERRORED) {
            throw new SecurityException("op " + op + " denied for " + packageName);
        }
        return mode;
    }
}
