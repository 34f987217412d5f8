/*
 * The platform callback for SDK 34+: a finished Back gesture goes to the handle; the progress
 * callbacks keep their empty defaults.
 */
package unnamed;

import android.window.OnBackAnimationCallback;

public final class AnimatedBackCallback implements OnBackAnimationCallback {
    public final BackInvokeHandle handle;

    public AnimatedBackCallback(BackInvokeHandle handle) {
        this.handle = handle;
    }

    @Override public void onBackInvoked() {
        handle.onBackInvoked();
    }
}
