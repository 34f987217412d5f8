/*
 * Stores an arithmetic integer progression as first, last and step, and iterates it through
 * ProgressionIterator. The constructor rejects a zero step and Integer.MIN_VALUE. It then moves
 * the requested end back to the last value actually reached from start. Because of that
 * adjustment, equality and hashing can rely on first, last and step.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable, MappedMarker {

    /**
     * first 1 is greater than last 0, so this instance is empty.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }

        this.first = start;
        // For a positive step, last becomes end minus ((end mod step − start mod step) mod step),
        // with every mod made non-negative. Example (0, 10, 3): rem 1, startRem 0, diff 1, so last
        // is 9, giving 0, 3, 6, 9. With (1, 10, 3) diff is 0 and last stays 10.
        if (step > 0) {
            if (start < end) {
                int rem = end % step;
                if (rem < 0) {
                    rem += step;
                }

                int startRem = start % step;
                if (startRem < 0) {
                    startRem += step;
                }

                int diff = rem - startRem;
                end -= (diff % step < 0) ? (diff + step) : diff % step;
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // A negative step mirrors the positive case using the absolute step. Example (10, 0,
            // −3): startRem 1, endRem 0, diff 1, so last becomes 1, giving 10, 7, 4, 1.
            if (start > end) {
                int absStep = -step;

                int startRem = start % absStep;
                if (startRem < 0) {
                    startRem += absStep;
                }

                int endRem = end % absStep;
                if (endRem < 0) {
                    endRem += absStep;
                }

                int diff = startRem - endRem;
                end += (diff % absStep < 0) ? (diff + absStep) : diff % absStep;
            }
        }
        this.last = end;
        this.step = step;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntProgression) {
            // Two empty progressions are equal whatever their bounds; otherwise first, last and
            // step must all match.
            if (!this.isEmpty() || !((IntProgression) other).isEmpty()) {
                IntProgression progression = (IntProgression) other;

                if (this.first != progression.first || this.last != progression.last
                        || this.step != progression.step) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Every empty progression hashes to −1, matching equals. Otherwise (1, 10, 1) hashes to
        // (1 × 31 + 10) × 31 + 1 = 1272.
        if (this.isEmpty()) {
            return -1;
        } else {
            return (this.first * 31 + this.last) * 31 + this.step;
        }
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new ProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        return "" + this.first + ".." + this.last;
    }
}
