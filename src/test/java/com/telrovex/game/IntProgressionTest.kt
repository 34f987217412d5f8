/*
 * IntProgression: a progression counting down is not empty, and its step takes part in equality.
 */
package com.telrovex.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import unnamed.IntProgression

class IntProgressionTest {
    @Test
    fun countingDownIsNotEmptyAndTheStepTellsProgressionsApart() {
        val down = IntProgression(10, 0, -3)
        assertFalse(down.isEmpty())
        assertEquals(listOf(10, 7, 4, 1), down.toList())
        assertNotEquals(down, IntProgression(9, 0, -3))
        assertNotEquals(IntProgression(0, 6, 1), IntProgression(0, 6, 2))
    }
}
