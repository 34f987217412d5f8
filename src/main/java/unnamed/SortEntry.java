/*
 * Item sorted by ChainedComparator, which breaks ties on marked and on value.
 */
package unnamed;

public final class SortEntry {
    public boolean marked;
    public long value;
}
