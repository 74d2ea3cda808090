/*
 * When run, adds a fresh ad row to the poster's layout, passing the layout's context and its
 * content width, which becomes the row's slide-out distance.
 */
package studio.zalrotia.clock;

public final class RefreshTask implements Runnable {
    public RefreshTask(NotificationPoster poster) {
        mNotificationPoster = poster;
    }
    final NotificationPoster mNotificationPoster;

    @Override
    public final void run() {
        NotificationView notificationView = LockLayout.getNotificationView(mNotificationPoster.layout);
        notificationView.addAdItem(mNotificationPoster.layout.context, mNotificationPoster.layout.contentWidth);
    }
}
