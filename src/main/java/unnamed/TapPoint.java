/*
 * Value class with six final fields set by the constructor, plus equals, hashCode and toString
 * over all six in declaration order. Equality uses exact int and String comparison, Double.compare
 * for the two window bounds, and List.equals for gaps and spikes.
 */
package unnamed;

import java.util.List;

/** One tappable point with its tap window, gaps and spikes. */
public final class TapPoint {
    public final int point;
    /**
     * kind must not be null, because equals and hashCode call kind.equals and kind.hashCode
     * without a check.
     */
    public final String kind;
    /**
     * The constructor does not check that start is at most end; both values are stored as given.
     */
    public final double tapWindowStartX;
    public final double tapWindowEndX;
    /**
     * gaps and spikes are stored by reference. List equality compares elements in order, so the
     * same items in a different order make two TapPoints unequal.
     */
    public final List<Interval> gaps;
    public final List<Interval> spikes;

    public TapPoint(int point, String kind, double tapWindowStartX, double tapWindowEndX,
                    List<Interval> gaps, List<Interval> spikes) {
        this.point = point;
        this.kind = kind;
        this.tapWindowStartX = tapWindowStartX;
        this.tapWindowEndX = tapWindowEndX;
        this.gaps = gaps;
        this.spikes = spikes;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TapPoint)) {
            return false;
        } else {
            TapPoint tapPoint = (TapPoint) other;
            if (this.point != tapPoint.point) {
                return false;
            } else if (!this.kind.equals(tapPoint.kind)) {
                return false;
            } else if (Double.compare(this.tapWindowStartX, tapPoint.tapWindowStartX) != 0) {
                return false;
            } else if (Double.compare(this.tapWindowEndX, tapPoint.tapWindowEndX) != 0) {
                return false;
            } else if (!this.gaps.equals(tapPoint.gaps)) {
                return false;
            } else {
                return this.spikes.equals(tapPoint.spikes);
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the six fields with multiplier 31 in the order equals checks them.
        int result = Integer.hashCode(this.point);
        result = 31 * result + this.kind.hashCode();
        result = 31 * result + Double.hashCode(this.tapWindowStartX);
        result = 31 * result + Double.hashCode(this.tapWindowEndX);
        result = 31 * result + this.gaps.hashCode();
        result = 31 * result + this.spikes.hashCode();
        return result;
    }

    public String toString() {
        return "TapPoint(point=" + this.point + ", kind=" + this.kind + ", tapWindowStartX="
                + this.tapWindowStartX + ", tapWindowEndX=" + this.tapWindowEndX + ", gaps="
                + this.gaps + ", spikes=" + this.spikes + ")";
    }
}
