/*
 * Stand-in for androidx.savedstate's Recreator (androidx is not served here), compile-only.
 * One-shot lifecycle observer: on ON_CREATE it removes itself from the owner's lifecycle
 * registry.
 */
package androidx.savedstate;

import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleObserver;

public final class Recreator implements LifecycleObserver {
    public final HostActivity owner;

    public Recreator(HostActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(HostActivity source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_CREATE) {
            source.lifecycleRegistry.removeObserver(this);
        }
    }
}
