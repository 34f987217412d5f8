/*
 * Ties a run's id and ranked flag to the snapshot it resumes from, serialized together.
 */
package com.telrovex.game

import java.io.Serializable

/**
 * A saved in-progress run, identified by [id], whose state is kept in [snapshot].
 */
data class Run(val id: Long, val ranked: Boolean, val snapshot: Snapshot) : Serializable {
    companion object { private const val serialVersionUID = 1L }
}
