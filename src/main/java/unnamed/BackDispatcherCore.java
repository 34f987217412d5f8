/*
 * Delivers Back to the first registered registration in handlerStack (newest first), else to the
 * fallback. update() registers the inputs while any registration is registered, and unregisters
 * them otherwise.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class BackDispatcherCore {
    public final Deque<LifecycleRegistration> handlerStack = new ArrayDeque<>();
    public final List<BackInputHandle> inputs = new ArrayList<>();
    public final Runnable fallback;

    public BackDispatcherCore(Runnable fallback) {
        this.fallback = fallback;
    }

    public final void addInput(BackInputHandle input) {
        input.core = this;
        inputs.add(input);
        input.setRegistered(hasRegistered());
    }

    public final boolean hasRegistered() {
        for (LifecycleRegistration registration : handlerStack) {
            if (registration.registered) return true;
        }
        return false;
    }

    public final void update() {
        boolean any = hasRegistered();
        for (BackInputHandle input : inputs) input.setRegistered(any);
    }

    public final void onBackPressed() {
        for (LifecycleRegistration registration : handlerStack) {
            if (registration.registered) {
                registration.owner.onBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
