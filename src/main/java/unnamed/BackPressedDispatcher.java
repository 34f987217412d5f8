/*
 * The app's own Back callback: while a run is PLAYING, Back pauses it (pauseGame also saves it);
 * on any other screen Back does what the platform does, through the router's fallback.
 */
package unnamed;

import com.telrovex.game.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class BackPressedDispatcher {
    public final MainActivity activity;
    public final List<LifecycleRegistration> handlers = new ArrayList<>();
    public final List<AutoCloseable> closeables = new ArrayList<>();
    public boolean enabled = true;

    public BackPressedDispatcher(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleOnBackPressed() {
        GameView game = activity.game;
        if (game != null && game.getScreen() == Screen.PLAYING) {
            game.pauseGame();
        } else {
            activity.backRouter.getValue().fallback.run();
        }
    }
}
