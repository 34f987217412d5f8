/*
 * The companion object of LifecycleEvent; nothing calls a member of it.
 */
package unnamed;

public final class LifecycleEventCompanion {
}
