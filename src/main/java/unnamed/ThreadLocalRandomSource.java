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
        Object obj = this.randomHolder.get();

        // getClass throws NullPointerException if get returned null; with RandomThreadLocal's
        // initialValue a new Random is made instead.
        obj.getClass();
        return (Random) obj;
    }
}
