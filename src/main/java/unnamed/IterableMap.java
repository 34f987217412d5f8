/*
 * Holds a chain of entries reached from head and tail, with its size kept in a field. Equality,
 * hash and text form are all computed by walking fresh iterators. Every iterator handed out is
 * also registered in the weak map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableMap implements Iterable {
    // iterators handed out, held weakly so unused ones can be collected
    public final WeakHashMap iterators = new WeakHashMap();
    public KeyedEntry head;
    public int size = 0;
    public KeyedEntry tail;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IterableMap)) {
            return false;
        }
        IterableMap other = (IterableMap) o;
        // Different sizes end the comparison before any iterator is created.
        if (this.size != other.size) {
            return false;
        }
        Iterator<Map.Entry> mine = iterator();
        Iterator<Map.Entry> theirs = other.iterator();
        while (true) {
            if (mine.hasNext() && theirs.hasNext()) {
                Map.Entry next = mine.next();
                Object next2 = theirs.next();
                // Entries are compared in order: a null entry matches only null, and any other
                // pair must be equal.
                if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                    return false;
                }
            } else if (!mine.hasNext() && !theirs.hasNext()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Iterator<Map.Entry> it = iterator();
        while (true) {
            if (!it.hasNext()) {
                return h;
            }
            // A sum of entry hashes, so equal sequences always hash alike.
            h += it.next().hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        EntryIterator mapIterator = new EntryIterator(this.head, this.tail, 0);
        // Only the key matters; once the caller drops the iterator, the weak map can let it go.
        this.iterators.put(mapIterator, Boolean.FALSE);
        return mapIterator;
    }

    @Override
    public final String toString() {
        StringBuilder content = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            if (it.hasNext()) {
                content.append(it.next().toString());
                // The separator goes only between entries, so two entries print as "[a, b]" and
                // none as "[]".
                if (it.hasNext()) {
                    content.append(", ");
                }
            } else {
                content.append("]");
                return content.toString();
            }
        }
    }
}
