/*
 * RandomSource used from SDK 34 on: each call draws from the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class PlatformRandomSource extends RandomSource {

    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
