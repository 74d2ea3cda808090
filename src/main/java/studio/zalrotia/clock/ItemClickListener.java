/*
 * On click, slides the item sideways by the given distance while fading it out over 300 ms;
 * AnimationEndListener then removes it.
 */
package studio.zalrotia.clock;

import android.view.View;

import studio.zalrotia.view.NotificationItemView;

public final class ItemClickListener implements View.OnClickListener {
    private NotificationItemView item;
    final NotificationView owner;
    private int translationX;

    public ItemClickListener(NotificationView nv, NotificationItemView niv, int dist) {
        owner = nv;
        item = niv;
        translationX = dist;
    }

    @Override
    public final void onClick(View v) {
        // animate() returns the view's one ViewPropertyAnimator, so the four calls below configure
        // a single animation that starts on the next frame.
        AnimationEndListener listener = new AnimationEndListener(owner, item);
        item.animate().translationX(translationX);
        item.animate().alpha(0);
        item.animate().setDuration(300);
        item.animate().setListener(listener);
    }
}
