package com.velrotia.videoringtoneforincommingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class  CallReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent)
    {
        new MyUtils(context);
        // Each broadcast refreshes the shared preferences through a fresh MyUtils, and a missing
        // "onoff" key counts as on.
        if(MyUtils.pref.getBoolean("onoff",true)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(new MyCallScreenService.PhoneStateChange(context), PhoneStateListener.LISTEN_CALL_STATE);

        }
        else
        {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A new listener object is passed here, so LISTEN_NONE does not stop a listener
            // registered by an earlier broadcast.
            telephonyManager.listen(new MyCallScreenService.PhoneStateChange(context), PhoneStateListener.LISTEN_NONE);
        }
    }
}
