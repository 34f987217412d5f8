/*
 * Comparator with a tie-breaker. Mode 0 defers to an EntryComparator and breaks ties on
 * SortEntry.marked; any other mode defers to another ChainedComparator and breaks ties on
 * SortEntry.value.
 */
package unnamed;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {
    public final int mode;
    public final Comparator inner;

    public ChainedComparator(Comparator inner, int mode) {
        this.mode = mode;
        this.inner = inner;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                int compare = ((EntryComparator) this.inner).compare(left, right);
                // Ties pass right before left to compareValues, so the tie-break order is the
                // reverse of a plain left-to-right comparison.
                return compare == 0 ? Closeables.compareValues(Boolean.valueOf(((SortEntry) right).marked), Boolean.valueOf(((SortEntry) left).marked)) : compare;
            default:
                int compare2 = ((ChainedComparator) this.inner).compare(left, right);
                return compare2 == 0 ? Closeables.compareValues(Long.valueOf(((SortEntry) right).value), Long.valueOf(((SortEntry) left).value)) : compare2;
        }
    }
}
