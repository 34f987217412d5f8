/*
 * Hosts the game. onCreate reads a bundled JSON asset into a string, builds GameConfig and
 * GameView from it, makes that view the content, and ties a back-press callback to the activity
 * lifecycle. The lifecycle overrides then drive the shared game and its SoundManager: onPause
 * pauses and saves the run and silences sound, onResume restarts sound and redraws, and onDestroy
 * frees sound and bitmaps. Every override checks game for null, because it stays null if onCreate
 * throws before assigning it.
 */
package com.telrovex.game;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher$addCallback$observer$1;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

import unnamed.BackDispatcher;
import unnamed.BackDispatcherCore;
import unnamed.BackOwner;
import unnamed.BackPressedDispatcher;
import unnamed.BackRouter;
import unnamed.Closeables;
import unnamed.GameConfig;
import unnamed.GameView;
import unnamed.HostActivity;
import unnamed.LifecycleRegistration;
import unnamed.LifecycleRegistry;
import unnamed.LifecycleState;
import unnamed.SoundManager;

public final class MainActivity extends HostActivity {

    /**
     * Set only in onCreate; the other overrides read it and treat null as nothing to do.
     */
    public GameView game;

    @Override public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Keep the music/sfx on the game-volume stream.
            setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
            // Keep the screen on and stay fullscreen while playing.
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Reads the whole asset as UTF-8 through an 8192-char buffer; if the asset is absent,
            // open throws and sneakyThrow rethrows that unchanged.
            InputStream in = getAssets().open("Echosprung-Strecke.json");
            Charset charset = Charsets.UTF_8;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset), 8192);
            String json;
            try {
                StringWriter writer = new StringWriter();
                char[] buf = new char[8192];
                // Copies chunks until read returns -1 at end of stream; each pass writes only the
                // count just read, not the whole buffer.
                for (int read = reader.read(buf); read >= 0; read = reader.read(buf)) {
                    writer.write(buf, 0, read);
                }
                json = writer.toString();
            } catch (Throwable e) {
                // On a read failure the reader is closed through Closeables.closeFinally with the
                // failure passed in, and then the same throwable propagates out of onCreate.
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(reader, e);
                }
            }
            // Reached only after a full read, so the success path closes the reader here.
            reader.close();
            GameConfig cfg = new GameConfig(json);
            game = new GameView(this, cfg);
            setContentView(game);
            // Register a back callback tied to this activity's lifecycle.
            BackRouter router = backRouter.getValue();
            BackPressedDispatcher callback = new BackPressedDispatcher(this);
            LifecycleRegistry lifecycle = lifecycleRegistry;
            // A destroyed lifecycle gets no back callback at all, though setContentView has
            // already run.
            if (lifecycle.state == LifecycleState.DESTROYED) {
                return;
            }
            BackOwner owner = new BackOwner(callback, this);
            LifecycleRegistration registration = new LifecycleRegistration(callback, owner);
            callback.handlers.add(registration);
            // Detaching sets registered false; registry is still null here, so setAttached
            // triggers no core update.
            registration.setAttached(false);
            BackDispatcher dispatcher = router.navigationHolder.getValue().dispatcher;
            // add returns false when the registration is already in the set, and then the stack
            // and registry are left untouched.
            if (dispatcher.handlers.add(registration)) {
                BackDispatcherCore core = dispatcher.core;
                if (registration.registry != null) {
                    throw new IllegalArgumentException(
                            "Handler '" + registration + "' is already registered with a dispatcher");
                }
                // addFirst puts the newest registration at the head of handlerStack; registry is
                // assigned after the null check, so a second attempt with the same registration
                // throws.
                core.handlerStack.addFirst(registration);
                registration.registry = dispatcher;
                core.update();
            }
            OnBackPressedDispatcher$addCallback$observer$1 observer =
                    new OnBackPressedDispatcher$addCallback$observer$1(registration, router, lifecycle);
            lifecycle.addObserver(observer);
            // Removing the observer is deferred into callback.closeables, so whatever closes those
            // closeables also unhooks this lifecycle observer.
            AutoCloseable closeable = () -> lifecycle.removeObserver(observer);
            callback.closeables.add(closeable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees the sound pool, the music player and every bitmap in game.bitmaps before
     * super.onDestroy; music is nulled so no later code reaches a released player.
     */
    @Override public final void onDestroy() {
        if (game != null) {
            SoundManager sound = game.sound;
            sound.soundPool.release();
            MediaPlayer music = sound.musicPlayer;
            if (music != null) {
                music.release();
            }
            sound.musicPlayer = null;
            for (Bitmap bitmap : game.bitmaps.values()) bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Pauses and saves the run before clearing resumed, then stops sound; both resumed flags go
     * false and lastFrameTime is zeroed, mirroring what onResume sets back.
     */
    @Override public final void onPause() {
        if (game != null) {
            game.pauseGame();
            game.saveRun();
            game.animating = false;
            game.lastFrameTime = 0L;
            SoundManager sound = game.sound;
            sound.loaded = false;
            sound.soundPool.autoPause();
            MediaPlayer music = sound.musicPlayer;
            if (music != null) {
                music.pause();
            }
        }
        super.onPause();
    }

    /**
     * Unlike onPause, which calls super last, this calls super first; it then restarts the sound
     * pool and music and requests a redraw with invalidate.
     */
    @Override public final void onResume() {
        super.onResume();
        if (game != null) {
            game.animating = true;
            game.lastFrameTime = 0L;
            SoundManager sound = game.sound;
            sound.loaded = true;
            sound.soundPool.autoResume();
            MediaPlayer music = sound.musicPlayer;
            if (music != null) {
                music.start();
            }
            game.invalidate();
        }
    }

    @Override public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus pauses the game; regaining focus does not resume it here.
        if (!hasFocus && game != null) game.pauseGame();
    }

    // Rethrows checked exceptions unchanged from methods that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
