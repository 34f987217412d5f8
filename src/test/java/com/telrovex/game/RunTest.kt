/*
 * A run from the menu: start, jumps of robot and echo, gaps and spikes, score, result and menu.
 */
package com.telrovex.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.DeathCause
import unnamed.GameView
import unnamed.ResultKind
import unnamed.RunPhase
import unnamed.Screen
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly launched activity.
     */
    private val activity = launch().get()
    private val view: GameView = activity.game

    private fun start() {
        view.startRun()
        assertEquals(RunPhase.PLAYING, view.game.phase)
    }

    /** Plays through the first tap, taps once when the robot reaches [x], then runs until the end. */
    private fun tapAtAndDie(x: Double) {
        // play taps mid-window until the cursor has moved past the first tap.
        view.play { view.game.cursor == 1 }
        // Steps of 0.01 s keep the tap close to x, instead of up to 0.08 s of scroll past it.
        while (view.game.scrollPosition() < x) {
            check(view.game.phase == RunPhase.PLAYING)
            view.frame(0.01)
        }
        view.tap()
        while (view.game.phase == RunPhase.PLAYING) view.frame(0.01)
    }

    @Test
    fun tappingMidWindowScoresEveryPointUpToTheBoss() {
        start()
        val points = mutableListOf<Int>()
        // Records each score value once, as it changes; play stops tapping once the boss appears,
        // so the check ends there.
        view.play {
            if (points.lastOrNull() != view.game.score) points += view.game.score
            view.game.boss != null
        }
        // 0 through 30 in order: every tap adds exactly one point and none is skipped or doubled.
        assertEquals((0..30).toList(), points)
        assertEquals(view.config.maxScore, view.game.score)
        assertEquals(30, view.game.cursor)
    }

    @Test
    fun noTapFallsInTheFirstGapAndTheResultWaits() {
        start()
        // No tap at all, in default frames of 0.08 s.
        while (view.game.phase == RunPhase.PLAYING) view.frame()
        assertEquals(ResultKind.DIED, view.game.outcome.result)
        assertEquals(Lane.ROBOT, view.game.outcome.lane)
        assertEquals(DeathCause.FELL, view.game.outcome.cause)
        assertEquals(Screen.RESULT, view.screen)
        view.frame()
        // The result screen offers no buttons at first; they appear only after about a second of
        // frames.
        assertTrue(view.hitBoxes.isEmpty())
        view.frames(1.0)
        assertEquals(listOf("start", "menu"), view.hitBoxes.map { it.id })
        assertEquals("Again", view.hitBoxes[0].label)
        view.press("start")
        assertEquals(Screen.PLAYING, view.screen)
        // Again starts a new run with its clock at zero.
        assertEquals(0.0, view.game.time, 0.0)
    }

    @Test
    fun aTapJustOutsideTheWindowKillsTheLaneItFails() {
        // The second tap has spikes in the robot's lane, which bound the window's start, and a gap
        // in the echo's, which bounds its end.
        val second = view.config.taps[1]
        assertNotNull(second.spikes[0])
        assertNotNull(second.gaps[1])
        start()
        // Too early by 12: the robot dies on the spikes; later, too late by 6: the echo falls into
        // its gap.
        tapAtAndDie(second.tapWindowStartX - 12.0)
        assertEquals(Lane.ROBOT, view.game.outcome.lane)
        assertEquals(DeathCause.SPIKES, view.game.outcome.cause)
        view.frames(1.0)
        view.press("start")
        tapAtAndDie(second.tapWindowEndX + 6.0)
        assertEquals(Lane.ECHO, view.game.outcome.lane)
        assertEquals(DeathCause.FELL, view.game.outcome.cause)
    }

    @Test
    fun noJumpInTheAirAndTheMenuResets() {
        start()
        view.tap()
        // The first tap jumps at once; a second tap one frame later, while airborne, adds no jump.
        assertEquals(1, view.game.jumps.size)
        view.frame()
        view.tap()
        assertEquals(1, view.game.jumps.size)
        // 0.8 s is ten frames; by then no echo cue is pending.
        view.frames(0.8)
        assertTrue(view.game.echoCues.isEmpty())
        view.press("pause")
        assertEquals(Screen.PAUSED, view.screen)
        val save = File(activity.filesDir, "saved-run-v1.bin")
        assertTrue(save.exists())
        view.frame()
        // Leaving to the menu from pause resets the run to READY and deletes the save.
        view.press("menu")
        assertEquals(Screen.MENU, view.screen)
        assertEquals(RunPhase.READY, view.game.phase)
        assertFalse(save.exists())
    }
}
