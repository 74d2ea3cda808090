/*
 * Factory helpers for view animations, plus a fade-out that clears itself once it ends. Each
 * factory applies its start offset, duration and interpolator and returns the animation without
 * starting it. fadeOutAndHide creates a Handler, so it needs a thread with a Looper.
 */
package studio.zalrotia.utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtils {
        /**
         * Scales about the view's centre (pivots at half its width and height) and keeps the last
         * frame.
         */
        public static Animation scaleAnimation(float fromX, float toX, float fromY, float toY, long startOffset, long duration, Interpolator interpolator) {
        Animation scale = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(interpolator);
        scale.setStartOffset(startOffset);
        scale.setDuration(duration);
        scale.setFillAfter(true);
        return scale;
    }
        /**
         * The end X is fixed at 0, so the view slides horizontally back to its own position;
         * deltas are in pixels and the last frame is kept.
         */
        public static Animation translateAnimation(float fromXDelta, float fromYDelta, float toYDelta, long startOffset, long duration, Interpolator interpolator) {
        Animation translate = new TranslateAnimation(fromXDelta,0,fromYDelta,toYDelta);
        translate.setInterpolator(interpolator);
        translate.setStartOffset(startOffset);
        translate.setDuration(duration);
        translate.setFillAfter(true);
        return translate;
    }
        public static Animation alphaAnimation(float fromAlpha, float toAlpha, long startOffset,long duration,boolean fillAfter) {
        Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setStartOffset(startOffset);
        alpha.setDuration(duration);
        alpha.setFillAfter(fillAfter);
        return alpha;
    }

    /**
     * The fade waits 250 ms and runs 250 ms, ending at 500 ms, which is exactly when the posted
     * ClearAnimationRunnable removes the animation.
     */
    public static void fadeOutAndHide(View view) {
            AnimationSet set = new AnimationSet(true);
            //透明度渐变
            Animation alpha = alphaAnimation(1.0f, 0.0f, 250, 250,false);
            set.addAnimation(alpha);
            set.setStartOffset(0);// 0秒后开始
            set.setFillAfter(true);// 执行完后的状态是哪一帧.
            view.startAnimation(set);
            new Handler().postDelayed(new ClearAnimationRunnable(view), 500);
    }
}
