/*
 * Runnable that releases its SoundPool when run; the pool cannot be used afterwards.
 */
package studio.zalrotia.utils;

import android.media.SoundPool;

public final class SoundPoolReleaser
        implements Runnable {
    final SoundPool pool;

    public SoundPoolReleaser(SoundPool pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        pool.release();
    }
}
