package studio.zalrotia.clock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Routes each message by clock.mode, not msg.what: mode 0 animates the changed digits, mode 1
 * shows the pending time and date values, and other modes ignore it. Binds to the Looper of the
 * constructing thread.
 */
final class TimeHandler extends Handler {
    TimeHandler(ClockView clock) {
        this.clock = clock;
    }

    final ClockView clock;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("TimeLayout", "msg=" + msg.what);
        Log.d("TimeLayout", "clock_mode=" + clock.mode);
        switch (clock.mode) {
            case 0:
                ClockView.animateDigitChange(clock, msg);
                break;
            case 1:
                ClockView.showPendingValues(clock, msg);
                break;
            default:
                break;
        }
    }
}
