/*
 * Gathers every value needed to resume a run into one Serializable record, and its nested Effect,
 * Enemy and Stone values implement Serializable too.
 */
package com.telrovex.game

import java.io.Serializable

/**
 * A saved frame of the game state from which a run can be resumed.
 */
data class Snapshot(
    val base: Double,
    val time: Double,
    val score: Int,
    val cursor: Int,
    val jumps: List<Double>,
    val echoCues: List<Double>,
    val landed: List<Boolean>,
    val effect: Effect?,
    val nextItem: Double,
    val nextItemType: ItemType,
    val bag: List<ItemType>,
    val stones: List<Stone>,
    val enemy: Enemy?,
    val nextEnemy: Double,
    val inBoss: Boolean,
) : Serializable {
    /**
     * A fixed version ID keeps saved snapshots readable while the class shape stays compatible.
     */
    companion object { private const val serialVersionUID = 1L }
}
