package studio.zalrotia.clock;

import android.os.Message;

import studio.zalrotia.callback.MessageCallback;

/**
 * Stores the date text on the clock and posts code i to its handler. Code 0 posts without touching
 * the pending fields.
 */
final class TimeMessageSender implements MessageCallback {
    TimeMessageSender(ClockView clock) {
        this.clock = clock;
    }

    final ClockView clock;

    @Override
    public final void send(int i, String day, String month, String week) {
        if (i != 0) {
            clock.pendingDay = day;
            clock.pendingMonth = month;
            clock.pendingWeek = week;
        }
        Message message = new Message();
        message.what = i;
        clock.handler.sendMessage(message);
    }
}
