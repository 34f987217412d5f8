/*
 * The boss, reached through a run saved at the boss and restored by the launch: jump over orange
 * (LOW) fireballs, stay down under violet (HIGH) ones; a hit offers Retry boss, a win saves the
 * score with the boss flag.
 */
package com.telrovex.game

import android.util.AtomicFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import unnamed.GameView
import unnamed.ResultKind
import unnamed.RunPhase
import unnamed.Screen
import unnamed.ScoreStore
import java.io.File
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BossTest {
    private val activity: MainActivity
    private val view: GameView

    init {
        val snapshot = Snapshot(0.0, 60.0, 30, 30, listOf(), listOf(), listOf(false, false), null, 71.0,
            ItemType.SHIELD, listOf(), listOf(), null, 67.0, true)
        val file = AtomicFile(File(RuntimeEnvironment.getApplication().filesDir, "saved-run-v1.bin"))
        val stream = file.startWrite()
        ObjectOutputStream(stream).writeObject(Run(7L, true, snapshot))
        file.finishWrite(stream)
        activity = launch().get()
        view = activity.game
        view.frame()
        assertEquals(Screen.PAUSED, view.screen)
        view.press("resume")
    }

    /** Robot jump times, from the boss's start, that put each LOW fireball's lane at its peak. */
    private fun lowJumps() = view.config.boss.fireballs.filter { it.height == FireHeight.LOW }.map {
        it.impactSeconds - view.config.airTime / 2 - if (it.lane == Lane.ECHO) view.config.echoDelay else 0.0
    }.distinct()

    /** Fights with jumps at [jumps] s after the boss's start until the run ends. */
    private fun fight(jumps: List<Double>) {
        val start = view.game.boss!!.start
        val pending = jumps.sorted().toMutableList()
        while (view.game.phase == RunPhase.PLAYING) {
            if (pending.isNotEmpty() && view.game.time >= start + pending[0]) {
                view.tap()
                pending.removeAt(0)
            }
            view.frame(0.01)
        }
    }

    @Test
    fun jumpingOverOrangeAndStayingUnderVioletWins() {
        assertEquals(3, lowJumps().size)
        fight(lowJumps())
        assertEquals(ResultKind.BOSS_DEFEATED, view.game.outcome.result)
        assertEquals(view.config.boss.fireballs.size, view.game.boss!!.dodged)
        val best = ScoreStore(activity).loadScores().single()
        assertEquals(30, best.score)
        assertTrue(best.boss)
        assertEquals(7L, best.id)
    }

    @Test
    fun jumpingIntoAVioletFireballLosesAndRetryRestartsTheBoss() {
        val violet = view.config.boss.fireballs.first { it.height == FireHeight.HIGH }
        assertEquals(Lane.ROBOT, violet.lane)
        fight(lowJumps().take(1) + (violet.impactSeconds - view.config.airTime / 2))
        assertEquals(ResultKind.BOSS_HIT, view.game.outcome.result)
        assertEquals(Lane.ROBOT, view.game.outcome.lane)
        assertEquals(FireHeight.HIGH, view.game.outcome.height)
        assertTrue(ScoreStore(activity).loadScores().isEmpty())
        view.frames(1.0)
        assertEquals("Retry boss", view.hitBoxes.first().label)
        view.press("boss")
        assertEquals(Screen.PLAYING, view.screen)
        assertEquals(RunPhase.PLAYING, view.game.phase)
        assertEquals(view.game.time, view.game.boss!!.start, 0.0)
        assertFalse(view.game.boss!!.fightAnnounced)
        fight(lowJumps())
        assertEquals(ResultKind.BOSS_DEFEATED, view.game.outcome.result)
    }
}
