/*
 * Runnable that clears a view's animation; fadeOutAndHide posts it 500 ms after starting the fade.
 */
package studio.zalrotia.utils;

import android.view.View;

final class ClearAnimationRunnable implements Runnable {
    final View view;
    ClearAnimationRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.clearAnimation();
    }
}
