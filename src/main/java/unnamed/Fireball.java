/*
 * Immutable record of one fireball: lane, height, impact time and wave number. equals compares the
 * enums by identity, impactSeconds with Double.compare and wave as an int, and hashCode combines
 * the same four fields so equal fireballs hash equally.
 */
package unnamed;

import com.telrovex.game.FireHeight;
import com.telrovex.game.Lane;

/** One fireball in the boss fight. */
public final class Fireball {
    public final Lane lane;
    public final FireHeight height;
    public final double impactSeconds;
    public final int wave;

    public Fireball(Lane lane, FireHeight height, double impactSeconds, int wave) {
        this.lane = lane;
        this.height = height;
        this.impactSeconds = impactSeconds;
        this.wave = wave;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Fireball)) {
            return false;
        } else {
            Fireball fireball = (Fireball) other;
            if (this.lane != fireball.lane) {
                return false;
            } else if (this.height != fireball.height) {
                return false;
            } else if (Double.compare(this.impactSeconds, fireball.impactSeconds) != 0) {
                return false;
            } else {
                return this.wave == fireball.wave;
            }
        }
    }

    @Override
    public int hashCode() {
        // Enum hashCode is identity-based, so this value can differ between runs and should not be
        // stored; a null lane or height throws here.
        int result = this.lane.hashCode();
        result = 31 * result + this.height.hashCode();
        result = 31 * result + Double.hashCode(this.impactSeconds);
        result = 31 * result + Integer.hashCode(this.wave);
        return result;
    }

    public String toString() {
        return "Fireball(lane=" + this.lane + ", height=" + this.height + ", impactSeconds="
                + this.impactSeconds + ", wave=" + this.wave + ")";
    }
}
