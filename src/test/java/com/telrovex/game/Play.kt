/*
 * Test helpers: launch MainActivity under Robolectric, advance its GameView frame by frame the way
 * the frame loop does (a frame of dt s is lastFrameTime = now - dt, see shared BUILD.md), touch it
 * at design coordinates or on a drawn button, and play the track by tapping mid-window.
 */
package com.telrovex.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import unnamed.GameView
import unnamed.RunPhase

fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

private val frameCanvas by lazy { Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) }

/** Draws one frame that simulates [seconds] of time (at most 0.08 s counts). */
fun GameView.frame(seconds: Double = 0.08) {
    lastFrameTime = System.nanoTime() - (seconds * 1e9).toLong()
    draw(frameCanvas)
}

fun GameView.frames(seconds: Double) = repeat((seconds / 0.08).toInt()) { frame() }

fun GameView.touch(x: Float, y: Float) {
    val px = offsetX + x * scale
    val py = offsetY + (designHeight - y) * scale
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0))
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0))
}

/** Touches the centre of the button [id] drawn in the last frame. */
fun GameView.press(id: String) {
    val hit = hitBoxes.last { it.id == id }
    touch(hit.bounds.centerX(), hit.bounds.centerY())
}

/** A touch on no button: a jump while playing. */
fun GameView.tap() = touch(180f, 40f)

/** Scroll position at which the tap for [index] is made: its window's middle. */
fun GameView.middle(index: Int) = config.taps[index].let { (it.tapWindowStartX + it.tapWindowEndX) / 2.0 }

/**
 * Runs the game until [done], tapping once in the middle of each tap's window, in frames that turn
 * fine near a window; fails if the run ends first.
 */
fun GameView.play(done: () -> Boolean) {
    var tapped = -1
    while (!done()) {
        check(game.phase == RunPhase.PLAYING) { "run ended: ${game.outcome}" }
        val cursor = game.cursor
        val ahead = if (cursor < config.taps.size && game.boss == null) middle(cursor) - game.scrollPosition() else 1e9
        // Only inside the window: a play begun after this window's tap makes no second jump.
        if (ahead <= 1.0 && game.scrollPosition() <= config.taps[cursor].tapWindowEndX && tapped < cursor) {
            tap()
            tapped = cursor
        }
        frame(if (ahead > 40.0) 0.08 else 0.01)
    }
}

/** Starts a run from the menu's START button. */
fun GameView.startRun() {
    frame()
    press("start")
    check(screen == unnamed.Screen.PLAYING)
}
