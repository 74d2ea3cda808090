/*
 * Receives clock digits and stores them as strings in the clock's pending fields. It then posts
 * the changed-digit count to the clock's handler, which reads those fields.
 */
package studio.zalrotia.clock;

import android.os.Message;

import studio.zalrotia.callback.ClockCallback;

final class ClockSink implements ClockCallback {
    ClockSink(ClockView clock) {
        this.clock = clock;
    }

    final ClockView clock;

    @Override
    public final void sendClock(int changedDigits, char h0, char h1, char m0, char m1) {
        // A count of 0 still posts a message but leaves the pending digits as they were.
        if (changedDigits != 0) {
            String h = "" + h0;
            // A space for the first hour digit becomes an empty string, so a one-digit hour keeps
            // no leading blank.
            if (h.equals(" ")) {
                h = "";
            }
            clock.pendingHour0 = h;
            clock.pendingHour1 = "" + h1;
            clock.pendingMin0 = "" + m0;
            clock.pendingMin1 = "" + m1;
        }
        Message message = new Message();
        message.what = changedDigits;
        clock.handler.sendMessage(message);
    }
}
