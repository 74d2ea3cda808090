package studio.zalrotia.clock;

import android.os.Message;

import studio.zalrotia.callback.MessageCallback;

/**
 * Stores the date text on the clock and posts the code to its handler. Code 0 posts without
 * touching the pending fields.
 */
final class TimeMessageSender implements MessageCallback {
    TimeMessageSender(ClockView clock) {
        this.clock = clock;
    }

    final ClockView clock;

    @Override
    public final void send(int code, String day, String month, String week) {
        if (code != 0) {
            clock.pendingDay = day;
            clock.pendingMonth = month;
            clock.pendingWeek = week;
        }
        Message message = new Message();
        message.what = code;
        clock.handler.sendMessage(message);
    }
}
