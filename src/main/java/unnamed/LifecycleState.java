/*
 * Lifecycle states, lowest first, so compareTo orders them.
 */
package unnamed;

public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
