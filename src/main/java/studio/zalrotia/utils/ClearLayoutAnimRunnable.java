/*
 * Runnable that clears any animation on the given RelativeLayout when it runs, for posting after
 * an animation.
 */
package studio.zalrotia.utils;

import android.widget.RelativeLayout;

public final class ClearLayoutAnimRunnable implements Runnable {
    final RelativeLayout layout;

    public ClearLayoutAnimRunnable(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.clearAnimation();
    }
}
