/*
 * Looks up Throwable.addSuppressed once, when the class loads, so callers can check
 * addSuppressedMethod before attaching suppressed exceptions.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableHelper {
    // Throwable.addSuppressed(Throwable) looked up by reflection; null where the runtime lacks it.
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method m = null;
        // A candidate must take exactly one parameter of type Throwable; any other arity leaves
        // first null, which fails the check.
        for (Method candidate : methods) {
            if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                Class<?>[] params = candidate.getParameterTypes();
                Class<?> first = null;
                if (params.length == 1) {
                    first = params[0];
                }
                if (Intrinsics.areEqual(first, Throwable.class)) {
                    m = candidate;
                    break;
                }
            }
        }
        // Stays null when no public method matched.
        addSuppressedMethod = m;
    }
}
