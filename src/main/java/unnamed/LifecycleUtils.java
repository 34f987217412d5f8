/*
 * Forwards a lifecycle event to an activity's LifecycleRegistry as its target state, and installs
 * a tagged LifecycleReportFragment, adding activity lifecycle callbacks on API 29 and above.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class LifecycleUtils {
    public static void dispatchLifecycleEvent(Activity activity, LifecycleEvent event) {
        if (activity instanceof HostActivity) {
            LifecycleRegistry registry = ((HostActivity) activity).lifecycleRegistry;
            if (registry != null) {
                registry.checkMainThread("handleLifecycleEvent");
                // targetState throws for ON_ANY, so that event must not reach here; a null
                // registry is skipped silently.
                registry.moveToState(event.targetState());
            }
        }
    }

    public static void injectReportFragment(HostActivity activity) {
        String tag = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.ActivityCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag lookup stops repeat calls from adding a second fragment;
        // executePendingTransactions makes the fragment present at once.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(new LifecycleReportFragment(), tag).commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
