/*
 * The start command: launches MainActivity under Robolectric the way Android launches it, lets it
 * draw for a moment, writes its screen to target/screen.png and prints its state. Not a test (the
 * name is outside surefire's patterns); run it with
 *   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.telrovex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.GameView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameView view = activity.game;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 12; frame++) {
            view.lastFrameTime = System.nanoTime() - 80_000_000L;
            view.draw(new Canvas(screen));
        }
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + view.getScreen() + ", phase " + view.getGame().getPhase()
                + ", score " + view.getGame().getScore() + " / " + view.getConfig().getMaxScore()
                + ", taps " + view.getConfig().getTaps().size()
                + ", sprites " + view.bitmaps.size() + ", sounds " + view.sound.soundIds.size()
                + ", view " + view.getWidth() + "x" + view.getHeight() + " -> target/screen.png");
    }
}
