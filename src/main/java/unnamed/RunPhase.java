/*
 * The phases of one run: READY before it starts, PLAYING while it goes, FINISHED once it ended.
 */
package unnamed;

public enum RunPhase {
    READY, PLAYING, FINISHED
}
