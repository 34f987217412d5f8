/*
 * Wraps an array as a fixed-size List backed by it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
