/*
 * Indexed source walked by IndexedIterator: a size, two ways to read an element and removal by
 * index.
 */
package unnamed;

public abstract class ListSource {
    public int size;

    public abstract Object get(int index);

    public abstract Object read(int index);

    public abstract Object removeAt(int index);
}
