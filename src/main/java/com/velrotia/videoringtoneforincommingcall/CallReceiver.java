/*
 * Reads the "onoff" preference, on by default, on every broadcast and brings the system call-state
 * listener in line with it.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class  CallReceiver extends BroadcastReceiver {

    /**
     * The one call-state listener, registered by the first broadcast while on and removed when off.
     */
    static MyCallScreenService.PhoneStateChange listener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // MyUtils is constructed first so its static pref is set before it is read.
        new MyUtils(context);
        if(MyUtils.pref.getBoolean("onoff",true)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The null check stops repeated broadcasts from registering a second listener with the
            // TelephonyManager.
            if (listener == null) {
                listener = new MyCallScreenService.PhoneStateChange(context);
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        }
        else if (listener != null)
        {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops callbacks to that listener before the reference is cleared, so
            // switching back on later builds a fresh one.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }
}
