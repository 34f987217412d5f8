/*
 * Looks up entries in a plain HashMap. getEntry returns null for an absent key and casts every hit
 * to KeyedEntry, so only KeyedEntry values may be stored.
 */
package unnamed;

import java.util.HashMap;

public final class KeyedRegistry extends IterableMap {
    public final HashMap entries;

    public KeyedRegistry() {
        this.entries = new HashMap();
    }

    public final KeyedEntry getEntry(Object key) {
        return (KeyedEntry) this.entries.get(key);
    }
}
