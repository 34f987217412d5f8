/*
 * One iterator type serves two backings, chosen by kind: 0 walks a ReadOnlyList through
 * getSize and get, and any other value walks an Object[]. index holds the next position, and only
 * next moves it. remove is refused in both modes.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SequenceIterator implements Iterator, MappedMarker {
    public SequenceIterator(int kind, Object sequence) {
        this.kind = kind;
        this.sequence = sequence;
    }

    public final int kind;
    public int index;
    public final Object sequence;

    public final boolean hasNext() {
        boolean more = false;
        switch (this.kind) {
            case 0:
                if (this.index < ((ReadOnlyList) this.sequence).getSize()) {
                    more = true;
                }
                break;
            default:
                if (this.index < ((Object[]) this.sequence).length) {
                    more = true;
                }
                break;
        }
        return more;
    }

    public final Object next() {
        switch (this.kind) {
            case 0:
                // The list branch checks hasNext first, so index never passes getSize.
                if (hasNext()) {
                    ReadOnlyList list = (ReadOnlyList) this.sequence;
                    return list.get(this.index++);
                }
                throw new NoSuchElementException();
            default:
                // The array branch reads first and catches the bounds error, undoing the increment
                // so index stays at the length. For example, with length 2, index is 2 after two
                // calls; a third call raises it to 3, fails, restores 2 and throws
                // NoSuchElementException.
                try {
                    Object[] array = (Object[]) this.sequence;
                    return array[this.index++];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    this.index--;
                    throw new NoSuchElementException(ex.getMessage());
                }
        }
    }

    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
