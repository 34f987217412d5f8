/*
 * Lifecycle events, each mapped to the state it leads to.
 */
package unnamed;

public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;

    public static final LifecycleEventCompanion Companion = new LifecycleEventCompanion();
    /**
     * Downward events land one state below where they start, so ON_STOP gives CREATED and ON_PAUSE
     * gives STARTED; ON_ANY has no state and throws IllegalArgumentException.
     */
    public final LifecycleState targetState() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
                return LifecycleState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return LifecycleState.STARTED;
            case ON_RESUME:
                return LifecycleState.RESUMED;
            case ON_DESTROY:
                return LifecycleState.DESTROYED;
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }
}
