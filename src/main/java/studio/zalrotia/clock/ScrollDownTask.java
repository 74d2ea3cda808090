/*
 * When run, scrolls the notification ScrollView to its bottom edge;
 * NotificationView.scrollToBottom posts it after a 200 ms delay.
 */
package studio.zalrotia.clock;

import android.view.View;
import android.widget.ScrollView;

final class ScrollDownTask implements Runnable {

    final ScrollView scrollView;
    final NotificationView owner;

    ScrollDownTask(NotificationView notificationView, ScrollView scroll) {
        owner = notificationView;
        scrollView = scroll;
    }

    @Override
    public final void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
