/*
 * Runnable that makes the view visible and then clears any animation on it, so no kept animation
 * frame stays applied.
 */
package studio.zalrotia.utils;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
        final View view;
        public ShowViewRunnable(View view) {
            this.view = view;
        }

        @Override
        public final void run() {
            this.view.setVisibility(View.VISIBLE);
            this.view.clearAnimation();
        }
    }
