/*
 * Map entry (key, value) linked to the following entry through next; equality, hash and text are
 * those of a plain map entry.
 */
package unnamed;

import java.util.AbstractMap;

public final class KeyedEntry extends AbstractMap.SimpleEntry {
    public KeyedEntry next;

    public KeyedEntry(Object key, Object value) {
        super(key, value);
    }
}
