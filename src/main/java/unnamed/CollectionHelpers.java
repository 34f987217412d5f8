/*
 * Static helpers shared by the collection classes: a sublist range check and an object's class.
 */
package unnamed;

public abstract class CollectionHelpers {

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    public static Class javaObjectType(Object obj) {
        return obj.getClass();
    }
}
