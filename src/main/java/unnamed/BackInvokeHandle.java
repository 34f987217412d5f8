/*
 * Wraps one registration with a platform OnBackInvokedDispatcher at a fixed priority. The callback
 * is chosen once in the constructor by SDK level. setRegistered then registers or unregisters that
 * same callback object and uses registered to remember the current state.
 */
package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackInvokeHandle extends BackInputHandle {
    public boolean registered;
    public final OnBackInvokedDispatcher dispatcher;
    public final int priority;
    public final OnBackInvokedCallback callback;

    public BackInvokeHandle(OnBackInvokedDispatcher dispatcher, int priority) {
        this.dispatcher = dispatcher;
        this.priority = priority;
        // API 33 has no animated back callbacks, so it gets a plain one.
        this.callback = (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU)
                ? this::onBackInvoked
                : new AnimatedBackCallback(this);
    }

    @Override
    public final void setRegistered(boolean register) {
        // Calls go out only on a change of state, so repeated setRegistered(true) registers once,
        // and unregister runs only after a register.
        if (register && !this.registered) {
            dispatcher.registerOnBackInvokedCallback(priority, callback);
            this.registered = true;
        } else if (!register && this.registered) {
            dispatcher.unregisterOnBackInvokedCallback(callback);
            this.registered = false;
        }
    }
}
