/*
 * The launch: MainActivity starts as Android starts it, shows the GameView on the menu with the
 * track and every sprite and sound loaded.
 */
package com.telrovex.game

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.RunPhase
import unnamed.Screen

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @Test
    fun launchShowsTheMenuWithTrackSpritesAndSounds() {
        // setup() takes the activity through create, start, resume and visible, as Android does on
        // launch.
        val activity = launch().get()
        val view = activity.game
        // The GameView must be the content view itself: the first child of android.R.id.content.
        assertSame(view, activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        view.frame()
        assertEquals(Screen.MENU, view.screen)
        assertEquals(RunPhase.READY, view.game.phase)
        // One point per tap, so a full run scores 30.
        assertEquals(30, view.config.taps.size)
        assertEquals(30, view.config.maxScore)
        // One glyph sprite per character of TELROVEX0123456789, eighteen in all, besides the
        // nineteen named sprites.
        val sprites = listOf("platform", "spike", "cloud", "ground", "robot0", "robot1", "robot2", "echo0", "echo1",
            "echo2", "shield", "wing", "item_invisibility", "item_flight", "item_shield", "enemy", "stone", "gear",
            "pause") + "TELROVEX0123456789".map { "glyph_$it" }
        sprites.forEach { assertTrue(it, view.bitmaps.containsKey(it)) }
        // The keys are compared as a list, so their order, not just the set, must match.
        assertEquals(listOf("jump", "echo", "point", "item", "item_end", "hit", "fireball", "boss_intro", "explosion",
            "victory", "click", "test", "enemy", "stone"), view.sound.soundIds.keys.toList())
        // Menu buttons in drawing order.
        assertEquals(listOf("scores", "start", "settings"), view.hitBoxes.map { it.id })
    }
}
