/*
 * Makes a ScoreStore usable in a for-each loop; each iterator call starts a fresh PrefsIterator
 * over the same store.
 */
package unnamed;

import java.util.Iterator;

public final class PrefsIterable implements Iterable, MappedMarker {
    public final ScoreStore prefs;

    public PrefsIterable(ScoreStore prefs) {
        this.prefs = prefs;
    }

    @Override
    public final Iterator iterator() {
        return new PrefsIterator(this.prefs);
    }
}
