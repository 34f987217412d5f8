/*
 * Stands between a registration and its callback: Back delivered to it goes to the callback.
 */
package unnamed;

import com.telrovex.game.MainActivity;

public final class BackOwner {
    public final BackPressedDispatcher callback;
    public final MainActivity activity;

    public BackOwner(BackPressedDispatcher callback, MainActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public final void onBackPressed() {
        callback.handleOnBackPressed();
    }
}
