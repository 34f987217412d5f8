/*
 * copyInto copies source[startIndex, endIndex) into destination at destinationOffset; copyRange
 * returns a new array holding array[fromIndex, toIndex).
 */
package unnamed;

import java.util.Arrays;

public abstract class ArrayOps extends CollectionHelpers {
    public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        // The argument order differs from System.arraycopy; the length is endIndex - startIndex.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static Object[] copyRange(Object[] array, int fromIndex, int toIndex) {
        int length = array.length;
        // Only toIndex above length gets this message; a negative fromIndex or fromIndex > toIndex
        // fails inside Arrays.copyOfRange instead.
        if (toIndex > length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + length + ").");
        }
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }
}
