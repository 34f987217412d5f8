/*
 * Read-only window onto a ReadOnlyList. It stores the source, a start offset and a fixed size, and
 * maps each get to source index offset + index.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends ReadOnlyList implements RandomAccess {
    public SubListView(ReadOnlyList source, int fromIndex, int toIndex) {
        this.source = source;
        this.offset = fromIndex;
        // The range is checked once, against the source size now, and size then stays fixed; from
        // 2 to 5 gives size 3, and get(0) reads source.get(2).
        CollectionHelpers.checkRangeIndexes(fromIndex, toIndex, source.getSize());
        this.size = toIndex - fromIndex;
    }

    public final int offset;
    public final int size;
    public final ReadOnlyList source;

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(TextJoin.concat("index: ", index, ", size: ", this.size));
        }
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        CollectionHelpers.checkRangeIndexes(fromIndex, toIndex, this.size);
        // Nested views point straight at the source with shifted bounds: subList(1, 3) of the view
        // above yields SubListView(source, 3, 5).
        return new SubListView(this.source, fromIndex + this.offset, this.offset + toIndex);
    }
}
