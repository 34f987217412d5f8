/*
 * A pair of doubles with value equality: two Intervals are equal when Double.compare finds both
 * start and end the same, and hashCode folds the same two values.
 */
package unnamed;

public final class Interval {
    public final double start;
    public final double end;

    /**
     * No ordering is enforced, so start may exceed end.
     */
    public Interval(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Interval)) {
            return false;
        } else {
            Interval interval = (Interval) other;
            // Double.compare makes NaN equal to NaN and separates 0.0 from -0.0.
            if (Double.compare(this.start, interval.start) != 0) {
                return false;
            } else {
                return Double.compare(this.end, interval.end) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.start);
        result = 31 * result + Double.hashCode(this.end);
        return result;
    }

    public String toString() {
        return "Interval(start=" + this.start + ", end=" + this.end + ")";
    }
}
