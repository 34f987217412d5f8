/*
 * Result kinds; Outcome falls back to NONE when its mask bit 1 is set.
 */
package unnamed;

public enum ResultKind {
    NONE, DIED, BOSS_HIT, BOSS_DEFEATED
}
