/*
 * Predicate over Stone objects that returns a boxed Boolean rather than a primitive.
 */
package unnamed;

import com.telrovex.game.Stone;

/**
 * True for a resolved stone whose impact x plus 90 lies below the threshold.
 */
public final class ResolvedStoneFilter implements Predicate {
    public final double threshold;

    public ResolvedStoneFilter(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public final Object test(Object stone) {
        Stone candidate = (Stone) stone;
        boolean resolved;

        // Example with threshold 200: impactX 100 gives 190 < 200, so true; impactX 110 gives 200,
        // not below 200, so false; an unresolved stone is always false.
        if (candidate.getResolved() && this.threshold > candidate.getImpactX() + 90.0) {
            resolved = true;
        } else {
            resolved = false;
        }

        return resolved;
    }
}
