/*
 * Holds a boss encounter's settings as final fields with value semantics. Two Boss objects are
 * equal when the unlock score, the three double settings and the fireballs list all match, and
 * hashCode mixes the same five values, so equal objects hash alike.
 */
package unnamed;

import java.util.ArrayList;

/** The boss's encounter data. */
public final class Boss {
    public final int unlockScore;
    public final double introSeconds;
    public final double fireballClearance;
    public final double highFireballMaxJump;
    /**
     * Kept as the caller's own list and not copied, so later changes to that list alter equals and
     * hashCode results.
     */
    public final ArrayList<Fireball> fireballs;

    public Boss(int unlockScore, double introSeconds, double fireballClearance,
                double highFireballMaxJump, ArrayList<Fireball> fireballs) {
        this.unlockScore = unlockScore;
        this.introSeconds = introSeconds;
        this.fireballClearance = fireballClearance;
        this.highFireballMaxJump = highFireballMaxJump;
        this.fireballs = fireballs;
    }

    /**
     * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0; the
     * list is compared with ArrayList.equals, which depends on element order.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Boss)) {
                return false;
            }

            Boss boss = (Boss) other;
            if (this.unlockScore != boss.unlockScore) {
                return false;
            } else if (Double.compare(this.introSeconds, boss.introSeconds) != 0) {
                return false;
            } else if (Double.compare(this.fireballClearance, boss.fireballClearance) != 0) {
                return false;
            } else if (Double.compare(this.highFireballMaxJump, boss.highFireballMaxJump) != 0) {
                return false;
            } else {
                return this.fireballs.equals(boss.fireballs);
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the order equals checks them, so the hash stays
        // consistent with equals.
        int result = Integer.hashCode(this.unlockScore);
        result = 31 * result + Double.hashCode(this.introSeconds);
        result = 31 * result + Double.hashCode(this.fireballClearance);
        result = 31 * result + Double.hashCode(this.highFireballMaxJump);
        result = 31 * result + this.fireballs.hashCode();
        return result;
    }

    public String toString() {
        return "Boss(unlockScore=" + this.unlockScore + ", introSeconds=" + this.introSeconds
                + ", fireballClearance=" + this.fireballClearance + ", highFireballMaxJump="
                + this.highFireballMaxJump + ", fireballs=" + this.fireballs + ")";
    }
}
