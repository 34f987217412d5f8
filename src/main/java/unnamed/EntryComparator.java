/*
 * Comparator of SortEntry objects, the primary order ChainedComparator mode 0 defers to.
 */
package unnamed;

import java.util.Comparator;

public interface EntryComparator extends Comparator {
}
