/*
 * Runnable that lays the view out at its measured width, centred vertically on its parent's top
 * edge, then clears its animation.
 */
package studio.zalrotia.utils;

import android.view.View;

public final class CenterLayoutRunnable implements Runnable {
    final View view;

    public CenterLayoutRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Unary minus binds before the shift, so a height of 101 gives top -51 and bottom 50.
        this.view.layout(0, -this.view.getMeasuredHeight() >> 1, this.view.getMeasuredWidth(), this.view.getMeasuredHeight()>>1);
        this.view.clearAnimation();
    }
}
