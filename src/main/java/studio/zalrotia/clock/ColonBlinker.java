/*
 * Blinks the clock's colon by running a fade animation on ClockView.colonView and reposting itself
 * on the owner's handler.
 */
package studio.zalrotia.clock;

import android.view.View;
import android.view.animation.AnimationSet;

import studio.zalrotia.utils.AnimationUtils;

final class ColonBlinker implements Runnable {
    final ClockView owner;

    ColonBlinker(ClockView clockView) {
        this.owner = clockView;
    }

    @Override
    public final void run() {
        View view = this.owner.colonView;
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.alphaAnimation(1.0f, 0.01f, 0L, 1000L, true));
        animationSet.addAnimation(AnimationUtils.alphaAnimation(1.0f, 100.0f, 1000L, 1000L, true));
        animationSet.setStartOffset(0L);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
        // The 2000 ms repost matches the two 1000 timing values above; stopColonBlink removes this
        // callback to end the loop.
        this.owner.handler.postDelayed(this, 2000L);
    }
}
