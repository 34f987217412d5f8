/*
 * sizeOrDefault gives a Collection's size, and 10 for any other Iterable.
 */
package unnamed;

import java.util.Collection;

public final class IterableHelpers {
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
