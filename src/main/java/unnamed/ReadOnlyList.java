/*
 * Base of the read-only lists: size comes from getSize, subList gives a SubListView and iterator a
 * SequenceIterator. Mutators are refused by AbstractList.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public abstract class ReadOnlyList extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return new SubListView(this, fromIndex, toIndex);
    }

    @Override
    public Iterator iterator() {
        return new SequenceIterator(0, this);
    }
}
