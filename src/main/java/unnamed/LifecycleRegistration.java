/*
 * Flags for one back-callback registration. registered follows attached AND the parent's enabled
 * flag, and a change notifies the dispatcher core once registry is set.
 */
package unnamed;

public final class LifecycleRegistration {

    public final BackOwner owner;
    public final BackPressedDispatcher parent;
    public boolean registered;
    public boolean attached;
    public BackDispatcher registry;

    public LifecycleRegistration(BackPressedDispatcher parent, BackOwner owner) {
        this.owner = owner;
        // registered starts as parent.enabled, while attached starts true.
        this.registered = parent.enabled;
        this.parent = parent;
        this.attached = true;
    }

    public final void setAttached(boolean attached) {
        this.attached = attached;
        // With attached false the result is false; if registered was true it flips, but a null
        // registry or core means no update runs, as when MainActivity detaches before assigning
        // registry.
        boolean registered = attached && parent.enabled;
        if (this.registered != registered) {
            this.registered = registered;
            final BackDispatcher backDispatcher = this.registry;
            if (backDispatcher == null) return;
            final BackDispatcherCore backDispatcherCore = backDispatcher.core;
            if (backDispatcherCore == null) return;
            backDispatcherCore.update();
        }
    }
}
