/*
 * The panels drawn over the current screen; NONE shows the screen's own panel.
 */
package unnamed;

public enum Overlay {
    NONE, SETTINGS, PRIVACY, SCORES
}
