/*
 * Walks KeyedEntry links from head through tail, following each entry's next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator {
    public KeyedEntry current;
    public final KeyedEntry tail;
    public final int kind;

    public EntryIterator(KeyedEntry head, KeyedEntry tail, int kind) {
        this.current = head;
        this.tail = tail;
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        // A null head makes the walk empty.
        return this.current != null;
    }

    @Override
    public final Object next() {
        KeyedEntry entry = this.current;
        if (entry == null) throw new NoSuchElementException();
        // Returning tail ends the walk even if tail.next links onward, so head through tail is
        // covered inclusively; a null next before tail ends it early too.
        this.current = entry == this.tail ? null : entry.next;
        return entry;
    }
}
