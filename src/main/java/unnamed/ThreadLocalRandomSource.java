/*
 * Supplies each calling thread with its own Random taken from a RandomThreadLocal, so threads do
 * not share one generator's state.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {

    public final RandomThreadLocal randomHolder;

    public ThreadLocalRandomSource() {
        this.randomHolder = new RandomThreadLocal();
    }

    /**
     * Returns the calling thread's [Random] instance.
     */
    @Override
    public final Random getRandom() {
        // RandomThreadLocal's initialValue makes a new Random on a thread's first call.
        return (Random) this.randomHolder.get();
    }
}
