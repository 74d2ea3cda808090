/*
 * Tracks call state for LockStatusReceiver by writing each state into its screenOffFlag, so
 * screen-off handling waits while a call rings or is active. When the call ends in PIN unlock mode
 * it brings LockActivity back and sends 2562, the code the receiver sends on screen-off; a ringing
 * call sends 2565, the alarm code.
 */
package studio.zalrotia.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import studio.zalrotia.slideuplock.LockActivity;

final class PhoneCallListener
        extends PhoneStateListener {
    final LockStatusReceiver receiver;

    PhoneCallListener(LockStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle writes 0, which lets the receiver's next screen-off bring the lock screen
                // forward again.
                receiver.screenOffFlag = state;
                if (UnlockModes.isPinUnlockMode()) {
                    LockStatusReceiver.bringAppToFront();
                    if (LockActivity.controller != null) {
                        LockActivity.controller.handleStatus(2562);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                receiver.screenOffFlag = state;
                if (LockActivity.controller != null) {
                    Log.d("LockStatusReceiver", " onCallStateChanged");
                    LockActivity.controller.handleStatus(2565);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                receiver.screenOffFlag = state;
                break;
        }
    }
}
