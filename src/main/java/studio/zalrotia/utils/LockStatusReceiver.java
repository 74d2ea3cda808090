/*
 * Receives screen, alarm and phone-state broadcasts for the lock screen and forwards them to
 * LockActivity.controller as status codes. Every broadcast first disables the keyguard. Screen-off
 * brings LockActivity to the front only while screenOffFlag is 0, which PhoneCallListener sets to
 * the latest call state. The first phone-state broadcast registers that listener, which also calls
 * bringAppToFront.
 */
package studio.zalrotia.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import studio.zalrotia.slideuplock.LockActivity;
import studio.zalrotia.slideuplock.MainApplication;
import studio.zalrotia.slideuplock.SettingsActivity;

public final class LockStatusReceiver
        extends BroadcastReceiver {
    /**
     * Latest call state written by PhoneCallListener; 0 is TelephonyManager.CALL_STATE_IDLE, so a
     * ringing or active call suppresses screen-off handling.
     */
    int screenOffFlag = 0;
    private PhoneCallListener callListener;

    /**
     * 获取LockActivity界面至前端
     *
     * @return 是否完成操作，true为成功
     */
    public static boolean bringAppToFront() {
        try {
            Context context = MainApplication.getInstance().getApplicationContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Reads the top activity of the most recent task; if LockActivity is already there,
            // nothing is launched.
            String curActivityName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();

            if (curActivityName.equals("studio.zalrotia.slideuplock.LockActivity")) {
                return true;
            }

            Intent selfIntent = new Intent(MainApplication.getInstance().getApplicationContext(), LockActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing LockActivity and clears activities
            // above it instead of stacking a new copy.
            selfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), 0, selfIntent, 0);

            pIntent.send();

            // Any open SettingsActivity is finished once the launch has been sent.
            if (SettingsActivity.instance != null) {
                SettingsActivity.instance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an empty task list, returns false.
            return false;
        }
        Log.d("LockStatusReceiver", " bringApplicationToFront");
        return true;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Runs on every broadcast, before the action is looked at.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (LockActivity.controller != null) {
                LockActivity.controller.handleStatus(2561);
            }
            Log.d("LockStatusReceiver", "ACTION_SCREEN_ON");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Skipped while a call rings or is active, as recorded in screenOffFlag.
            if (screenOffFlag == 0) {
                bringAppToFront();
                if (LockActivity.controller != null) {
                    LockActivity.controller.handleStatus(2562);
                }
                Log.d("LockStatusReceiver", "ACTION_SCREEN_OFF");
            }
        } else if (action.equals("com.android.deskclock.ALARM_ALERT")) {
            if (LockActivity.controller != null) {
                LockActivity.controller.handleStatus(2565);
            }
        } else if (action.equals("android.intent.action.PHONE_STATE")) {
            // One listener per receiver: later phone-state broadcasts leave it listening.
            if (callListener == null) {
                // Registered once per receiver instance; later phone-state broadcasts find
                // callListener set.
                TelephonyManager telephony = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                callListener = new PhoneCallListener(this);
                telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }
}
