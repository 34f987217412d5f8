/*
 * Stores an item effect with its end time, serializable so snapshots can hold it.
 */
package com.telrovex.game

import java.io.Serializable

/** An active item effect of [type] that lasts until [end]. */
data class Effect(val type: ItemType, val end: Double) : Serializable {
    companion object { private const val serialVersionUID = 1L }
}
