/*
 * Walks a ListSource by index up to a size captured at construction. Elements added or removed
 * through the source elsewhere are not reflected in that size. next reads with get when kind is 0
 * and with read otherwise. remove deletes the element last returned and shrinks the size, and it
 * is allowed at most once after each next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator, MappedMarker {

    public int index;
    public boolean canRemove;
    public int size;
    public int kind;
    public ListSource source;

    /**
     * The size comes from data.size at this moment. Every kind value ends up storing the same
     * source.
     */
    public IndexedIterator(ListSource data, int kind) {
        this(data.size);
        this.kind = kind;
        source = data;
    }

    /**
     * This constructor sets only size; kind stays 0 and source stays null.
     */
    public IndexedIterator(int size) {
        this.size = size;
    }


    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();

        int i = index;
        int _kind = kind;
        Object obj = null;
        ListSource src = source;

        switch (_kind) {
            case 0:
               obj = src.get(i);
               break;
            default:
               obj = src.read(i);
               break;
        }
        
        index++;
        // Marks that remove is now allowed for the element just returned.
        canRemove = true;
        return obj;
    }

    @Override
    public final void remove() {
        if (!canRemove) {
            Checks.fail("Call next() before removing an element.");
        } else {
            // Steps back to the element just returned and removes it there. The next call to next
            // reads that same index again. For example, with size 3, one next, then remove: index
            // 0, size 2.
            index--;
            int i = index;
            int _kind = kind;
            ListSource src = source;

            switch (_kind) {
                case 0:
                    src.removeAt(i);
                    break;
                    
            default:
                    src.removeAt(i);
            }
            
            size--;
            // Clearing the flag makes a second remove without a next go to Checks.fail.
            canRemove = false;
        }
    }
}
