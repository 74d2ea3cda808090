/*
 * Runnable that lays the view out at its measured size with its top-left corner at the parent's
 * origin, then clears its animation.
 */
package studio.zalrotia.utils;

import android.view.View;

public final class LayoutMeasuredRunnable implements Runnable {
    final View view;

    public LayoutMeasuredRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.layout(0, 0, this.view.getMeasuredWidth(), this.view.getMeasuredHeight());
        this.view.clearAnimation();
    }
}
