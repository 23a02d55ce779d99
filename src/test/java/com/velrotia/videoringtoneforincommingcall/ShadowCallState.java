package com.velrotia.videoringtoneforincommingcall;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side stand-in for the phone's call-state reports: as the platform does, a listener gets the
 * current state when it registers and every change after, with "" where no number is known
 * (Robolectric's own hands null past ringing).
 */
@Implements(TelephonyManager.class)
public class ShadowCallState extends ShadowTelephonyManager {

    private final List<PhoneStateListener> listeners = new ArrayList<>();
    private int state = TelephonyManager.CALL_STATE_IDLE;
    private String number = "";

    @Implementation
    @Override
    protected void listen(PhoneStateListener listener, int events) {
        if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
            listeners.add(listener);
            listener.onCallStateChanged(state, number);
        }
    }

    @Override
    public void setCallState(int state, String number) {
        this.state = state;
        this.number = number;
        for (PhoneStateListener listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(state, number);
        }
    }
}
