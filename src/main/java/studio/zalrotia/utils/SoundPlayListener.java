/*
 * Starts the stored sound id whenever the pool reports a load: played once, at full volume,
 * priority 9999 and normal rate.
 */
package studio.zalrotia.utils;

import android.media.SoundPool;

/**
 * SonudPool load complete listener
 */
public final class SoundPlayListener
        implements SoundPool.OnLoadCompleteListener {
    final int soundId;

    public SoundPlayListener(int soundId) {
        this.soundId = soundId;
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // 开始播放音频
        pool.play(soundId, 1, 1, 9999, 0, 1);
    }
}
