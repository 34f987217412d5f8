/*
 * Records an enemy's lane and visibility window as a serializable value that a snapshot can carry.
 */
package com.telrovex.game

import java.io.Serializable

/**
 * An enemy in [lane]. It is visible from [appearAt] until [leaveAt].
 */
data class Enemy(val lane: Lane, val appearAt: Double, val leaveAt: Double) : Serializable {
    companion object { private const val serialVersionUID = 1L }
}
