/*
 * The screens GameView shows; the panel it draws and the input it takes follow this.
 */
package unnamed;

public enum Screen {
    MENU, PLAYING, PAUSED, RESULT
}
