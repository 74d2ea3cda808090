package studio.zalrotia.clock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Routes each message by clock.mode, not msg.what: mode 0 updates the date, mode 1 the time, and
 * other modes ignore it. Binds to the Looper of the constructing thread.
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
                clock.updateDate(msg);
                break;
            case 1:
                clock.updateTime(msg);
                break;
            default:
                break;
        }
    }
}
