/*
 * Static helpers for enum entries, closing resources with a pending failure, null-safe equality
 * and null-first comparison. Idle extends it.
 */
package unnamed;

import java.io.Closeable;

public abstract class Closeables {

    public static EnumEntryList enumEntries(Enum[] values) {
        return new EnumEntryList(values);
    }

    // Closes c; a close failure is added to cause when there is one, and thrown otherwise.
    public static void closeFinally(AutoCloseable c, Throwable cause) throws Exception {
        if (cause == null) {
            c.close();
            return;
        }
        try {
            c.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    public static void closeSuppressed(Closeable c, Throwable cause) throws Exception {
        closeFinally(c, cause);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // null sorts before any value; two nulls are equal.
    public static int compareValues(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
