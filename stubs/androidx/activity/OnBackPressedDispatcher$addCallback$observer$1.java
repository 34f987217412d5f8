/*
 * Stand-in for androidx.activity's addCallback observer (androidx is not served here).
 * Ties a Back registration to the activity's lifecycle: ON_START attaches it, ON_STOP detaches it,
 * and ON_DESTROY removes it from the dispatcher and closes its callback's closeables.
 */
package androidx.activity;

import java.util.ArrayList;

import unnamed.BackDispatcher;
import unnamed.BackRouter;
import unnamed.HostActivity;
import unnamed.LifecycleEvent;
import unnamed.LifecycleObserver;
import unnamed.LifecycleRegistration;
import unnamed.LifecycleRegistry;

public final class OnBackPressedDispatcher$addCallback$observer$1 implements LifecycleObserver {
    public final LifecycleRegistration registration;
    public final BackRouter router;
    public final LifecycleRegistry lifecycle;

    public OnBackPressedDispatcher$addCallback$observer$1(LifecycleRegistration registration, BackRouter router,
            LifecycleRegistry lifecycle) {
        this.registration = registration;
        this.router = router;
        this.lifecycle = lifecycle;
    }

    @Override public void onStateChanged(HostActivity source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            registration.setAttached(true);
        } else if (event == LifecycleEvent.ON_STOP) {
            registration.setAttached(false);
        } else if (event == LifecycleEvent.ON_DESTROY) {
            BackDispatcher dispatcher = router.navigationHolder.getValue().dispatcher;
            if (dispatcher.handlers.remove(registration)) {
                dispatcher.core.handlerStack.remove(registration);
                registration.registry = null;
                dispatcher.core.update();
            }
            registration.parent.handlers.remove(registration);
            // A copy, since a closeable may change the list (MainActivity's removes this observer).
            for (AutoCloseable closeable : new ArrayList<>(registration.parent.closeables)) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            registration.parent.closeables.clear();
        }
    }
}
