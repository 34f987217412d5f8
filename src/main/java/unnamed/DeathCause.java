/*
 * Why a figure died: it touched spikes, fell into a gap or was hit by a stone.
 */
package unnamed;

public enum DeathCause {
    SPIKES, FELL, STONE
}
