/*
 * One iterator type serves two backings, chosen by className: 0 walks a ReadOnlyList through
 * getSize and get, and any other value walks an Object[]. index holds the next position, and only
 * next moves it. remove is refused in both modes.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SequenceIterator implements Iterator, MappedMarker {
    public SequenceIterator(int i, Object obj) {
        this.className = i;
        this.sequence = obj;
    }

    public final int className;
    public int index;
    public final Object sequence;

    public final boolean hasNext() {
        int i = this.className;
        boolean z = false;
        Object obj = this.sequence;
        switch (i) {
            case 0:
                if (this.index < ((ReadOnlyList) obj).getSize()) {
                    z = true;
                }
                break;
            default:
                if (this.index < ((Object[]) obj).length) {
                    z = true;
                }
                break;
        }
        return z;
    }

    public final Object next() {
        int i = this.className;
        Object obj = this.sequence;
        switch (i) {
            case 0:
                // The list branch checks hasNext first, so index never passes getSize.
                if (hasNext()) {
                    ReadOnlyList list = (ReadOnlyList) obj;
                    int i2 = this.index;
                    this.index = i2 + 1;
                    return list.get(i2);
                }
                throw new NoSuchElementException();
            default:
                // The array branch reads first and catches the bounds error, undoing the increment
                // so index stays at the length. For example, with length 2, index is 2 after two
                // calls; a third call raises it to 3, fails, restores 2 and throws
                // NoSuchElementException.
                try {
                    Object[] array = (Object[]) obj;
                    int i3 = this.index;
                    this.index = i3 + 1;
                    return array[i3];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    this.index--;
                    throw new NoSuchElementException(ex.getMessage());
                }
        }
    }

    public final void remove() {
        switch (this.className) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
