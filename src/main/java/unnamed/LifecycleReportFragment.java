/*
 * The tagged fragment LifecycleUtils installs. On API 29+ (the app needs 30) ActivityCallbacks does
 * the reporting: ON_CREATE/START/RESUME after the activity's own callbacks, ON_PAUSE/STOP/DESTROY
 * before them.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;

public final class LifecycleReportFragment extends Fragment {
    // The platform re-creates fragments through this constructor.
    public LifecycleReportFragment() {
    }

    /**
     * With this split, observers see each up step only once the activity has finished it, and each
     * down step while the activity is still in the state it is leaving.
     */
    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            // Only the event is passed on; the saved-state bundle is not forwarded.
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_CREATE);
        }

        @Override public void onActivityPostStarted(Activity activity) {
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_START);
        }

        /**
         * ON_RESUME is the last up step; nothing is reported between it and the next ON_PAUSE.
         */
        @Override public void onActivityPostResumed(Activity activity) {
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_RESUME);
        }

        @Override public void onActivityPrePaused(Activity activity) {
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_PAUSE);
        }

        @Override public void onActivityPreStopped(Activity activity) {
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_STOP);
        }

        @Override public void onActivityPreDestroyed(Activity activity) {
            LifecycleUtils.dispatchLifecycleEvent(activity, LifecycleEvent.ON_DESTROY);
        }

        /**
         * These plain callbacks are abstract in the interface, unlike the pre and post hooks,
         * which have default bodies; they stay empty so each event is reported once, from a single
         * hook.
         */
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        /**
         * Saving instance state is not a lifecycle event here, so nothing is reported.
         */
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
