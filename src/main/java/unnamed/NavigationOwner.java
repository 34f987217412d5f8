/*
 * Holds the activity's one BackDispatcher.
 */
package unnamed;

public final class NavigationOwner {
    public final BackDispatcher dispatcher;

    public NavigationOwner(BackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
