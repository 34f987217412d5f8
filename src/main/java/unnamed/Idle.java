/*
 * Singleton whose only behaviour is printing itself as "Idle()".
 */
package unnamed;

public final class Idle extends Closeables {

    public static final Idle INSTANCE = new Idle();

    @Override
    public final String toString() {
        return "Idle()";
    }

}
