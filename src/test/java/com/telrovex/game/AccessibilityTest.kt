/*
 * The drawn buttons as virtual accessibility views.
 */
package com.telrovex.game

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.Screen

/**
 * Runs under Robolectric with native graphics, so the frame is really drawn and its button
 * rectangles exist for the provider to report.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccessibilityTest {
    @Test
    fun theMenuButtonsAreNodesAndClickingStartStartsARun() {
        val view = launch().get().game
        // The nodes follow the buttons of the last drawn frame, so one frame is drawn before the
        // provider is asked.
        view.frame()
        val provider = view.accessibilityNodeProvider
        val host = provider.createAccessibilityNodeInfo(AccessibilityNodeProvider.HOST_VIEW_ID)!!
        assertEquals(3, host.childCount)
        // Virtual ids 0 to 2 are the menu buttons in drawing order: scores, start, settings.
        val nodes = (0 until 3).map { provider.createAccessibilityNodeInfo(it)!! }
        assertEquals(listOf("High scores · 0", "START", "Settings"), nodes.map { it.text.toString() })
        nodes.forEach { assertEquals("android.widget.Button", it.className) }
        val start = Rect().also { nodes[1].getBoundsInScreen(it) }
        assertTrue(start.width() > 100 && start.height() > 20 && start.top > 0 && start.bottom < view.height)
        // Focusing node 2 only selects it; clicking node 1, START, starts a run as a touch would.
        assertTrue(provider.performAction(2, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null))
        assertEquals(2, view.selectedHit)
        assertTrue(provider.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null))
        assertEquals(Screen.PLAYING, view.screen)
    }
}
