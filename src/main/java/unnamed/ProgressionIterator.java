/*
 * Iterates first, first + step, ... up to last (down to last for a negative step). last must be
 * reachable from first, which IntProgression guarantees.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ProgressionIterator implements Iterator {
    public final int last;
    public final int step;
    public boolean more;
    public int current;

    public ProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.more = step > 0 ? first <= last : first >= last;
        this.current = first;
    }

    @Override
    public final boolean hasNext() {
        return this.more;
    }

    @Override
    public final Object next() {
        if (!this.more) throw new NoSuchElementException();
        int value = this.current;
        // Stops at last instead of stepping past it, so no overflow near the int bounds.
        if (value == this.last) this.more = false;
        else this.current = value + this.step;
        return Integer.valueOf(value);
    }
}
