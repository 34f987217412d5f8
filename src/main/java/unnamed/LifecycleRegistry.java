/*
 * Holds an activity's lifecycle state and its observers. moveToState walks one state at a time and
 * dispatches each event on the way (observers in the order added going up, in reverse going down);
 * addObserver replays the events that bring a new observer up to the current state.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LifecycleRegistry {
    public final HostActivity owner;
    public final List<LifecycleObserver> observers = new ArrayList<>();
    public LifecycleState state = LifecycleState.INITIALIZED;

    public LifecycleRegistry(HostActivity owner) {
        this.owner = owner;
    }

    public final void checkMainThread(String methodName) {
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
        }
    }

    public final void addObserver(LifecycleObserver observer) {
        checkMainThread("addObserver");
        if (observers.contains(observer)) return;
        observers.add(observer);
        // A new observer starts at INITIALIZED (DESTROYED once the owner is) and catches up; it
        // stops early if it removes itself.
        LifecycleState at = state == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED;
        while (at.compareTo(state) < 0 && observers.contains(observer)) {
            LifecycleEvent event = step(at, true);
            at = event.targetState();
            observer.onStateChanged(owner, event);
        }
    }

    public final void removeObserver(LifecycleObserver observer) {
        checkMainThread("removeObserver");
        observers.remove(observer);
    }

    public final void moveToState(LifecycleState next) {
        while (state != next) {
            boolean up = next.compareTo(state) > 0;
            LifecycleEvent event = step(state, up);
            // No event leaves DESTROYED, and none leads from INITIALIZED (no ON_CREATE seen) down.
            if (event == null) {
                if (!up) state = next;
                break;
            }
            state = event.targetState();
            // A copy, since observers may remove themselves; one removed meanwhile is skipped.
            List<LifecycleObserver> copy = new ArrayList<>(observers);
            if (!up) Collections.reverse(copy);
            for (LifecycleObserver observer : copy) {
                if (observers.contains(observer)) observer.onStateChanged(owner, event);
            }
        }
        if (state == LifecycleState.DESTROYED) observers.clear();
    }

    private static LifecycleEvent step(LifecycleState from, boolean up) {
        switch (from) {
            case INITIALIZED: return up ? LifecycleEvent.ON_CREATE : null;
            case CREATED: return up ? LifecycleEvent.ON_START : LifecycleEvent.ON_DESTROY;
            case STARTED: return up ? LifecycleEvent.ON_RESUME : LifecycleEvent.ON_STOP;
            case RESUMED: return up ? null : LifecycleEvent.ON_PAUSE;
            default: return null;
        }
    }
}
