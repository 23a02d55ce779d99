package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * A call as the phone reports it: the call state and number, then the PHONE_STATE broadcast.
 */
final class Calls {

    static void call(int state, String number) {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
    }

    static void ring(String number) {
        call(TelephonyManager.CALL_STATE_RINGING, number);
    }
}
