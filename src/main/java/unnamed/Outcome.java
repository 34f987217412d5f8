/*
 * Immutable result record of kind, lane, death cause and fire height, with value equality over all
 * four. The constructor's last argument is a bit mask that replaces chosen arguments with fixed
 * defaults before the fields are set.
 */
package unnamed;

import com.telrovex.game.FireHeight;
import com.telrovex.game.Lane;

public final class Outcome {
    public final ResultKind result;
    public final Lane lane;
    public final DeathCause cause;
    public final FireHeight height;

    public Outcome(ResultKind result, Lane lane, DeathCause cause, FireHeight height, int defaults) {
        // Each set bit overrides one argument: 1 gives NONE, 2 gives ROBOT, 4 gives FELL and 8
        // gives LOW. For example, defaults = 5 forces result NONE and cause FELL while lane and
        // height stay as passed; defaults = 0 keeps all four.
        if ((defaults & 1) != 0) {
            result = ResultKind.NONE;
        }

        if ((defaults & 2) != 0) {
            lane = Lane.ROBOT;
        }

        if ((defaults & 4) != 0) {
            cause = DeathCause.FELL;
        }

        if ((defaults & 8) != 0) {
            height = FireHeight.LOW;
        }

        this.result = result;
        this.lane = lane;
        this.cause = cause;
        this.height = height;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Outcome)) {
            return false;
        } else {
            Outcome outcome = (Outcome) other;
            if (this.result != outcome.result) {
                return false;
            } else if (this.lane != outcome.lane) {
                return false;
            } else if (this.cause != outcome.cause) {
                return false;
            } else {
                return this.height == outcome.height;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null field left unmasked throws here, since each enum is hashed directly.
        int result = this.result.hashCode();
        result = 31 * result + this.lane.hashCode();
        result = 31 * result + this.cause.hashCode();
        result = 31 * result + this.height.hashCode();
        return result;
    }

    public String toString() {
        return "Outcome(result=" + this.result + ", lane=" + this.lane + ", cause=" + this.cause
                + ", height=" + this.height + ")";
    }
}
