/*
 * Describes a stone's lane, height and impact point, and its thrown and resolved flags start false
 * and change in place.
 */
package com.telrovex.game

import java.io.Serializable

/** A stone in [lane] at [height], aimed at [impactX]; [thrown] and [resolved] track its progress. */
data class Stone(
    val lane: Lane,
    val height: FireHeight,
    val impactX: Double,
    var thrown: Boolean = false,
    var resolved: Boolean = false,
) : Serializable {
    companion object { private const val serialVersionUID = 1L }
}
