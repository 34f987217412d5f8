/*
 * Value object tracking one boss encounter from its start time. Its counters and fight flag start
 * at zero and false, and defeatedAt starts null. equals, hashCode and toString cover all five
 * fields, so two states with the same values compare and hash alike.
 */
package unnamed;

public final class BossState {
    public final double start;
    public int dodged;
    public int announced;
    public boolean fightAnnounced;
    /**
     * Null means the boss has not been defeated; a Double is stored once it has.
     */
    public Double defeatedAt;
    
    public BossState(double start) {
        this.start = start;
        this.dodged = 0;
        this.announced = 0;
        this.fightAnnounced = false;
        this.defeatedAt = null;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = false;
        if (this == o) {
            equal = true;
        } else {
            if (!(o instanceof BossState)) {
                 equal = false;
            } else {
                BossState other = (BossState) o;
                // Requiring Double.compare to be ≥ 0 both ways means compare is 0. So NaN equals
                // NaN, but 0.0 and −0.0 differ, which matches Double.hashCode.
                if (!(Double.compare(this.start, other.start) >= 0 && Double.compare(other.start, this.start) >= 0) ||
                    this.dodged != other.dodged ||
                    this.announced != other.announced ||
                    this.fightAnnounced != other.fightAnnounced ||
                    !Closeables.areEqual(this.defeatedAt, other.defeatedAt)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a factor of 31; a null defeatedAt adds 0.
        int h = Double.hashCode(this.start);
        h = h * 31 + Integer.hashCode(this.dodged);
        h = h * 31 + Integer.hashCode(this.announced);
        h = h * 31 + Boolean.hashCode(this.fightAnnounced);
        return h * 31 + (this.defeatedAt == null ? 0 : this.defeatedAt.hashCode());
    }

    @Override public final String toString() {
        // A null defeatedAt prints as "null".
        return "BossState(start=" + start + ", dodged=" + dodged + ", announced=" + announced + ", fightAnnounced=" + fightAnnounced + ", defeatedAt=" + defeatedAt + ")";
    }
}
