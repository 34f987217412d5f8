/*
 * AbstractRandom that draws every value from the java.util.Random given by getRandom. nextInt()
 * is left to AbstractRandom.
 */
package unnamed;

import java.util.Random;

public abstract class RandomSource extends AbstractRandom {

    public abstract Random getRandom();

    // The top bits of a random int, shifted down, so the result has bits random low bits.
    @Override
    public int nextBits(int bits) {
        return bits == 0 ? 0 : getRandom().nextInt() >>> (32 - bits);
    }

    @Override
    public boolean nextBoolean() {
        return getRandom().nextBoolean();
    }

    @Override
    public double nextDouble() {
        return getRandom().nextDouble();
    }

    @Override
    public int nextInt(int until) {
        return getRandom().nextInt(until);
    }
}
