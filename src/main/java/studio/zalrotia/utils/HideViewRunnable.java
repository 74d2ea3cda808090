/*
 * Runnable that makes the view invisible, though it keeps its layout space, then clears its
 * animation.
 */
package studio.zalrotia.utils;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }
    @Override
    public final void run() {
        this.view.setVisibility(View.INVISIBLE);
        this.view.clearAnimation();
    }
}
