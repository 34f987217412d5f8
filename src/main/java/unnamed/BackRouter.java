/*
 * The activity's entry for Back. Its navigation owner (made on first use) holds the dispatcher and
 * core; on SDK 33+ the core gets one input on the activity's OnBackInvokedDispatcher. With no
 * registered handler, Back runs the fallback, the platform's own onBackPressed.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedDispatcher;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BackRouter {
    public final Runnable fallback;
    public final Lazy<NavigationOwner> navigationHolder;

    public BackRouter(Activity activity, Runnable fallback) {
        this.fallback = fallback;
        this.navigationHolder = LazyKt.lazy(() -> {
            BackDispatcherCore core = new BackDispatcherCore(fallback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                core.addInput(new BackInvokeHandle(activity.getOnBackInvokedDispatcher(),
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT));
            }
            return new NavigationOwner(new BackDispatcher(core));
        });
    }

    public final void onBackPressed() {
        navigationHolder.getValue().dispatcher.core.onBackPressed();
    }
}
