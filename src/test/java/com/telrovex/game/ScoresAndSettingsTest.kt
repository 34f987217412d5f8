/*
 * High scores in the preferences, the settings panel's sliders, mute and language, and sounds.
 */
package com.telrovex.game

import android.content.Context
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.ScoreStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScoresAndSettingsTest {
    private val activity = launch().get()
    private val view = activity.game
    /**
     * The preferences file the game writes to, read here to check what it stored.
     */
    private val prefs = activity.getSharedPreferences("telrovex", Context.MODE_PRIVATE)

    private fun openSettings() {
        view.frame()
        view.press("settings")
        view.frame()
    }

    @Test
    fun scoresMergeByRunKeepTheBestTenAndSurviveACorruptValue() {
        val store = ScoreStore(activity)
        // Two saves with id 1 merge into one entry that keeps 50 and the boss flag.
        store.saveScore(1L, 50, true)
        store.saveScore(1L, 40, false)
        (2L..12L).forEach { store.saveScore(it, it.toInt(), false) }
        // With ids 2 to 12 scoring 2 to 12 there are twelve entries; only the best ten stay, so 3
        // and 2 are dropped.
        val scores = store.loadScores()
        assertEquals(listOf(50, 12, 11, 10, 9, 8, 7, 6, 5, 4), scores.map { it.score })
        assertTrue(scores[0].boss)
        assertEquals(1L, scores[0].id)
        view.frame()
        assertEquals("High scores · 50", view.hitBoxes[0].label)
        // A value that fails to parse yields an empty list without throwing, and the menu falls
        // back to 0.
        prefs.edit().putString("scores", "{broken").apply()
        assertTrue(store.loadScores().isEmpty())
        view.frame()
        assertEquals("High scores · 0", view.hitBoxes[0].label)
    }

    @Test
    fun draggingTheMusicSliderStoresItsVolume() {
        openSettings()
        val track = view.hitBoxes.first { it.id == "slider_music" }.bounds
        // Design y counts upward from the bottom, so it is flipped against designHeight before
        // scaling, as in touch.
        val y = view.offsetY + (view.designHeight - track.centerY()) * view.scale
        fun at(x: Float) = view.offsetX + x * view.scale
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at(180f), y, 0))
        // A press alone sets the value: 0.5 at x 180.
        assertEquals(0.5f, prefs.getFloat("musicVolume", -1f), 0.001f)
        // The move also drifts 80 px lower, yet the value still follows x: 0.75 at x 235.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at(235f), y + 80f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at(235f), y + 80f, 0))
        assertEquals(0.75f, prefs.getFloat("musicVolume", -1f), 0.001f)
        // After the up, a move with no new press changes nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at(300f), y, 0))
        assertEquals(0.75f, prefs.getFloat("musicVolume", -1f), 0.001f)
    }

    @Test
    fun theLanguageToggleSwitchesTheLabels() {
        openSettings()
        assertEquals("Done", view.hitBoxes.last().label)
        view.press("language")
        assertTrue(prefs.getBoolean("german", false))
        view.frame()
        assertEquals("Fertig", view.hitBoxes.last().label)
        assertEquals("Deutsch", view.hitBoxes.first { it.id == "language" }.label)
    }

    @Test
    fun muteStopsTheEffects() {
        val sound = view.sound
        val path = File(activity.filesDir, "jump.wav").path
        // Registers a sound by file path so the shadow SoundPool can report whether that path was
        // played.
        sound.soundIds["jump"] = sound.soundPool.load(path, 1)
        sound.play("jump")
        assertTrue(shadowOf(sound.soundPool).wasPathPlayed(path))
        openSettings()
        view.press("mute_sfx")
        assertTrue(prefs.getBoolean("sfxMuted", false))
        // Play history is cleared so only the muted play is checked.
        shadowOf(sound.soundPool).clearPlayed()
        sound.play("jump")
        assertFalse(shadowOf(sound.soundPool).wasPathPlayed(path))
    }
}
