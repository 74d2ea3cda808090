/*
 * Listens for two system broadcasts on behalf of the LockActivity it is built with. When system
 * dialogs close because the home key or the recent-apps key was pressed, it sets the static
 * LockActivity.lockMode to 9322. When the battery state changes, it writes the charge percentage
 * into the lock layout's battery label and starts a fade on that label.
 */
package studio.zalrotia.slideuplock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.animation.AnimationSet;

import studio.zalrotia.clock.LockLayout;
import studio.zalrotia.utils.AnimationUtils;

final class LockScreenReceiver extends BroadcastReceiver {
    final LockActivity lockActivity;

    LockScreenReceiver(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String reason = intent.getStringExtra("reason");
            // The reason extra may be absent, so it is null-checked before each comparison; any
            // other reason leaves lockMode unchanged.
            if ((reason != null && reason.equals("homekey")) || (reason != null && reason.equals("recentapps"))) {
                LockActivity.lockMode=9322;
            }
        }else if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            LockLayout lockLayout = LockActivity.getLockLayout(lockActivity);
            // Integer division truncates, so level 2 of scale 3 gives 66%. A missing level extra
            // defaults to 0, which shows 0%.
            int percent = (level * 100) / scale;
            lockLayout.batteryView.setText(String.valueOf(percent) + "%");
            View animationView = lockLayout.batteryView;
            float start = 1.0f;
            float end = 0.0f;
            long duration = 3000L;
            long offset = 300L;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(AnimationUtils.alphaAnimation(start, end, offset, duration, true));
            animationSet.setStartOffset(0L);
            // Fill-after keeps the label at the final alpha of 0.0 once the 3000 ms fade ends, so
            // it stays hidden instead of reappearing.
            animationSet.setFillAfter(true);
            animationView.startAnimation(animationSet);
        }
    }
}
