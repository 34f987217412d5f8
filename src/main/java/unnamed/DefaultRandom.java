/*
 * All DefaultRandom objects draw from AbstractRandom.impl, the one static RandomSource picked by
 * SDK level when AbstractRandom is first initialised, so they share its state.
 */
package unnamed;

import java.io.Serializable;

/**
 * Default random instance; every call is delegated to the shared platform source.
 */
public final class DefaultRandom extends AbstractRandom implements Serializable {

    @Override
    public final int nextBits(int bit) {
        return impl.nextBits(bit);
    }

    @Override
    public final boolean nextBoolean() {
        return impl.nextBoolean();
    }

    
    @Override
    public final double nextDouble() {
        return impl.nextDouble();
    }

    
    @Override
    public final int nextInt(int until) {
        return impl.nextInt(until);
    }

    @Override
    public final int nextInt() {
        return impl.nextInt();
    }

    public DefaultRandom() {
    }
}
