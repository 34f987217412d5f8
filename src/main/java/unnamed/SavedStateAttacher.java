/*
 * Creates a StateRegistry for a HostActivity and hooks it into that owner's LifecycleRegistry.
 * attach must run while the lifecycle is still INITIALIZED. It adds a Recreator observer first,
 * then a PendingCall observer built around the registry. Finally it marks both the registry and
 * this attacher as attached.
 */
package unnamed;

import androidx.savedstate.Recreator;

public final class SavedStateAttacher {

    public final StateRegistry registry;
    public final HostActivity owner;
    public boolean attached;

    public SavedStateAttacher(HostActivity owner) {
        this.owner = owner;
        this.registry = new StateRegistry();
    }

    public final void attach() {
        LifecycleRegistry lifecycle = owner.lifecycleRegistry;
        // Any lifecycle state past INITIALIZED goes to Checks.fail and no observer is added. The
        // Recreator is added before the isAttached check, so a second attach in INITIALIZED still
        // adds it before failing.
        if (lifecycle.state == LifecycleState.INITIALIZED) {
            lifecycle.addObserver(new Recreator(owner));
            if (!registry.isAttached) {
                lifecycle.addObserver(new PendingCall(2, registry));
                registry.isAttached = true;
                this.attached = true;
            } else {
                Checks.fail("SavedStateRegistry was already attached.");
            }
        } else {
            Checks.fail("Restarter must be created only during owner's initialization stage");
        }
    }
}
