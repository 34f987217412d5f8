/*
 * Saved-state registry; it only records whether it has been attached to a lifecycle.
 */
package unnamed;

public final class StateRegistry {
    public boolean isAttached;
}
