/*
 * Runnable that releases the given SoundPool, after which the pool can no longer play or load
 * sounds.
 */
package studio.zalrotia.utils;

import android.media.SoundPool;

public final class LoopSoundPoolReleaser
        implements Runnable {
    final SoundPool pool;

    public LoopSoundPoolReleaser(SoundPool pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        pool.release();
    }
}
