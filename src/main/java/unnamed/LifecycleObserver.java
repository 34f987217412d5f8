/*
 * Receives each lifecycle event a LifecycleRegistry dispatches for its owner.
 */
package unnamed;

public interface LifecycleObserver {
    void onStateChanged(HostActivity source, LifecycleEvent event);
}
