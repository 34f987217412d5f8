/*
 * Pause and resume, the saved run across launches, the activity's lifecycle as the registry sees
 * it, and Back.
 */
package com.telrovex.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.BackInvokeHandle
import unnamed.HostActivity
import unnamed.LifecycleEvent
import unnamed.LifecycleObserver
import unnamed.LifecycleState
import unnamed.RunPhase
import unnamed.Screen
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PauseAndLifecycleTest {
    @Test
    fun thePauseButtonPausesSavesAndResumesWithNoTimeLost() {
        val view = launch().get().game
        view.startRun()
        // frames(1.0) is twelve frames of 0.08 s, since 1.0 / 0.08 = 12.5 is truncated.
        view.frames(1.0)
        view.press("pause")
        assertEquals(Screen.PAUSED, view.screen)
        // Pausing writes the run to saved-run-v1.bin at once, not only when the activity stops.
        assertTrue(File(view.context.filesDir, "saved-run-v1.bin").exists())
        val time = view.game.time
        view.frames(0.5)
        assertEquals(time, view.game.time, 0.0)
        view.press("resume")
        assertEquals(Screen.PLAYING, view.screen)
        // Resume clears lastFrameTime to 0; the draw below, with no dt set, must then add no time,
        // so the pause never counts as one long frame.
        assertEquals(0L, view.lastFrameTime)
        view.draw(android.graphics.Canvas())
        assertEquals(time, view.game.time, 0.0)
    }

    @Test
    fun aRunClosedMidwayComesBackOnTheNextLaunchAndABadSaveIsDropped() {
        val first = launch()
        val view = first.get().game
        view.startRun()
        view.play { view.game.score == 2 }
        val time = view.game.time
        first.pause().stop().destroy()
        // The second launch restores score, cursor and time exactly, and opens paused rather than
        // playing.
        val restored = launch().get().game
        assertEquals(Screen.PAUSED, restored.screen)
        assertEquals(2, restored.game.score)
        assertEquals(2, restored.game.cursor)
        assertEquals(time, restored.game.time, 0.0)
        val save = File(restored.context.filesDir, "saved-run-v1.bin")
        // With an unreadable save the next launch shows the menu and deletes the file.
        save.writeText("not a run")
        assertEquals(Screen.MENU, launch().get().game.screen)
        assertFalse(save.exists())
    }

    @Test
    fun backPausesARunAndLeavesFromTheMenu() {
        val activity = launch().get()
        val view = activity.game
        view.startRun()
        activity.onBackPressed()
        assertEquals(Screen.PAUSED, view.screen)
        assertFalse(activity.isFinishing)
        // press uses the buttons of the last frame, so the pause panel is drawn first.
        view.frame()
        view.press("menu")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRegistryFollowsTheActivityFromCreateToDestroy() {
        // Only create has run, so the observer below is added while the registry is already
        // CREATED; it still sees ON_CREATE first, so a late observer is brought up to the current
        // state.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        val seen = mutableListOf<LifecycleEvent>()
        activity.lifecycleRegistry.addObserver(object : LifecycleObserver {
            override fun onStateChanged(source: HostActivity, event: LifecycleEvent) {
                seen += event
            }
        })
        assertEquals(LifecycleState.CREATED, activity.lifecycleRegistry.state)
        // The back dispatcher's core, from which the first handler registration and its only input
        // are read.
        val core = activity.backRouter.value.navigationHolder.value.dispatcher.core
        val registration = core.handlerStack.first
        val input = core.inputs.single() as BackInvokeHandle
        // Neither is registered before start; both are while started, and stop drops both again.
        assertFalse(registration.registered || input.registered)
        controller.start().resume()
        assertEquals(LifecycleState.RESUMED, activity.lifecycleRegistry.state)
        assertTrue(registration.registered && input.registered)
        assertTrue(activity.game.animating && activity.game.sound.loaded)
        // Pause stops the animation and unloads sound, before stop touches the back registrations.
        controller.pause()
        assertFalse(activity.game.animating || activity.game.sound.loaded)
        controller.stop()
        assertFalse(registration.registered || input.registered)
        controller.destroy()
        assertEquals(LifecycleState.DESTROYED, activity.lifecycleRegistry.state)
        assertEquals(listOf(LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME,
            LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP, LifecycleEvent.ON_DESTROY), seen)
        // Destroy empties the handler stack, recycles every bitmap, drops the music player and
        // resets the run to READY.
        assertTrue(core.handlerStack.isEmpty())
        assertTrue(activity.game.bitmaps.values.all { it.isRecycled })
        assertNull(activity.game.sound.musicPlayer)
        assertEquals(RunPhase.READY, activity.game.game.phase)
    }
}
