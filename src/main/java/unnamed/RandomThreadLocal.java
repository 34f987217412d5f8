/*
 * Gives each thread its own java.util.Random, created the first time that thread calls get.
 */
package unnamed;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {

    @Override public final Object initialValue() {
        return new Random();
    }
}
