/*
 * Items from the shuffled bag and what each protects against; the enemy's stones and their hits.
 */
package com.telrovex.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.DeathCause
import unnamed.GameView
import unnamed.RunPhase

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItemsAndStonesTest {
    private val view: GameView = launch().get().game

    /** Plays through the first tap, then lets the item [type] be picked up now and runs without tapping. */
    private fun untappedWith(type: ItemType) {
        view.play { view.game.cursor == 1 }
        view.game.nextItemType = type
        view.game.nextItem = view.game.time
        view.frame(0.01)
        assertEquals(type, view.game.effect?.type)
        while (view.game.phase == RunPhase.PLAYING && view.game.cursor < 2) view.frame()
    }

    @Test
    fun theBagGivesEveryItemOnceBeforeRepeatingAndItemsEnd() {
        view.startRun()
        val picked = mutableListOf<Effect>()
        view.play {
            view.game.effect?.let { if (picked.lastOrNull() != it) picked += it }
            picked.size == 3 && view.game.effect == null
        }
        assertEquals(ItemType.entries.toSet(), picked.map { it.type }.toSet())
        picked.forEachIndexed { index, effect -> assertEquals(16.0 + 11.0 * index, effect.end, 0.05) }
    }

    @Test
    fun eachItemProtectsAsItSays() {
        // The second tap has spikes for the robot and a gap for the echo.
        view.startRun()
        untappedWith(ItemType.SHIELD)
        assertEquals(Lane.ECHO, view.game.outcome.lane)
        assertEquals(DeathCause.FELL, view.game.outcome.cause)
        view.frames(1.0)
        for (type in listOf(ItemType.INVISIBILITY, ItemType.FLIGHT)) {
            view.press("start")
            untappedWith(type)
            assertEquals(RunPhase.PLAYING, view.game.phase)
            assertEquals(2, view.game.score)
            view.press("pause")
            view.frame()
        }
    }

    @Test
    fun stonesHitAFigureAtTheWrongHeightOnly() {
        view.startRun()
        // Between the first and second tap the echo is on the ground from x 755 to 930.
        val high = Stone(Lane.ECHO, FireHeight.HIGH, 780.0)
        val low = Stone(Lane.ECHO, FireHeight.LOW, 850.0)
        view.game.stones += listOf(high, low)
        view.play { high.resolved }
        assertTrue(high.thrown)
        assertEquals(RunPhase.PLAYING, view.game.phase)
        while (view.game.phase == RunPhase.PLAYING) view.frame(0.01)
        assertTrue(low.thrown)
        assertEquals(Lane.ECHO, view.game.outcome.lane)
        assertEquals(DeathCause.STONE, view.game.outcome.cause)
        // An enemy of a run that taps in the windows places stones that all miss.
        view.frames(1.0)
        view.press("start")
        view.play { view.game.enemy != null }
        val placed = view.game.stones.toList()
        assertTrue(placed.size in 1..2)
        assertTrue(placed.all { it.lane == view.game.enemy!!.lane })
        var hidden = false
        view.play { hidden = hidden || view.game.isInvisible(); placed.all { it.resolved } }
        assertTrue(placed.all { it.thrown } || hidden)
        assertFalse(view.game.phase != RunPhase.PLAYING)
    }
}
