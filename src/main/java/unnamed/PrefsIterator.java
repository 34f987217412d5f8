/*
 * Iterates the high scores a ScoreStore holds, as loadScores returns them when it is created.
 */
package unnamed;

import java.util.Iterator;

public final class PrefsIterator implements Iterator {
    public final Iterator scores;

    public PrefsIterator(ScoreStore store) {
        this.scores = store.loadScores().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.scores.hasNext();
    }

    @Override
    public final Object next() {
        return this.scores.next();
    }
}
