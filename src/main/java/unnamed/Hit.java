/*
 * Immutable screen rectangle tagged with an id and a label, whose equality, hash and text form are
 * all derived from those three fields.
 */
package unnamed;

import android.graphics.RectF;

// Screen area with an id and a label, used for hit testing.
public final class Hit {
    public final String id;
    public final String label;
    public final RectF bounds;

    public Hit(String id, String label, RectF bounds) {
        this.id = id;
        this.label = label;
        this.bounds = bounds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Hit) {
                Hit other = (Hit) o;
                // Two hits match only when id, label and bounds all compare equal.
                if (id.equals(other.id) && label.equals(other.label) && bounds.equals(other.bounds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields fold in as (id·31 + label)·31 + bounds, so swapping id and label values gives a
        // different hash.
        int result = id.hashCode() * 31;
        result = (label.hashCode() + result) * 31;
        return bounds.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Hit(id=" + id + ", label=" + label + ", bounds=" + bounds + ")";
    }
}
