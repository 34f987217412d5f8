/*
 * Lifecycle observer holding a kind and a target (the StateRegistry for kind 2); it takes no
 * action on events.
 */
package unnamed;

public final class PendingCall implements LifecycleObserver {
    public final int kind;
    public final Object target;

    public PendingCall(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(HostActivity source, LifecycleEvent event) {
    }
}
