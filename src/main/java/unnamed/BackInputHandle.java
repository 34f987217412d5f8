/*
 * A source of Back events (such as a platform OnBackInvokedDispatcher) that the core switches on
 * and off with setRegistered; onBackInvoked delivers Back into the core that added it.
 */
package unnamed;

public abstract class BackInputHandle {
    public BackDispatcherCore core;

    public abstract void setRegistered(boolean registered);

    public void onBackInvoked() {
        if (core != null) core.onBackPressed();
    }
}
