/*
 * Base for the random generators. Its static initialiser creates the DEFAULT instance and picks
 * one shared RandomSource, impl, from the SDK level.
 */
package unnamed;

public abstract class AbstractRandom {

    public static final DefaultRandom DEFAULT;
    public static final RandomSource impl;

    static {
        // DEFAULT is built before impl is assigned, which holds because DefaultRandom's
        // constructor does not touch impl.
        DEFAULT = new DefaultRandom();
        Integer sdkInt = SdkVersion.SDK_INT;

        // A non-null SDK_INT below 34 gets a per-thread source; 34 and above, or a null SDK_INT,
        // use PlatformRandomSource.
        impl = sdkInt != null && sdkInt < 34 ? new ThreadLocalRandomSource() : new PlatformRandomSource();
    }

    public AbstractRandom() {
    }

    public int nextInt() {
        // 31 − numberOfLeadingZeros(2) is 31 − 30 = 1, so this requests one bit and adds 1.
        return nextBits(31 - Integer.numberOfLeadingZeros(2)) + 1;
    }

    public abstract int nextBits(int bit);

    public abstract boolean nextBoolean();

    public abstract double nextDouble();

    public abstract int nextInt(int until);
}
