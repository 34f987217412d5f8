/*
 * Reads a track asset with org.json: the run's speed and jump physics, the item timing, every
 * tap point with its window, gaps and spikes per lane, and the boss with its fireballs.
 */
package unnamed

import com.telrovex.game.FireHeight
import com.telrovex.game.Lane
import org.json.JSONArray
import org.json.JSONObject

class GameConfig(json: String) {
    private val root = JSONObject(json)
    val speed = root.getDouble("speed")
    val airTime = root.getDouble("airTime")
    val jumpHeight = root.getDouble("jumpHeight")
    val echoDelay = root.getDouble("echoDelay")
    val spikeHeight = root.getDouble("spikeHeight")
    val itemDuration = root.getDouble("itemDuration")
    val itemInterval = root.getDouble("itemInterval")
    val maxScore = root.getInt("maxScore")
    val taps: List<TapPoint> = objects(root.getJSONArray("taps")).map { tap ->
        TapPoint(
            tap.getInt("point"),
            tap.getString("kind"),
            tap.getDouble("tapWindowStartX"),
            tap.getDouble("tapWindowEndX"),
            intervals(tap.getJSONArray("gaps")),
            intervals(tap.getJSONArray("spikes"))
        )
    }
    val boss = root.getJSONObject("boss").let { boss ->
        Boss(
            boss.getInt("unlockScore"),
            boss.getDouble("introSeconds"),
            boss.getDouble("fireballClearance"),
            boss.getDouble("highFireballMaxJump"),
            objects(boss.getJSONArray("fireballs")).mapTo(ArrayList()) { fireball ->
                Fireball(
                    Lane.valueOf(fireball.getString("lane")),
                    FireHeight.valueOf(fireball.getString("height")),
                    fireball.getDouble("impactSeconds"),
                    fireball.getInt("wave")
                )
            }
        )
    }

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    /** One entry a lane, [robot, echo]; a JSON null is a lane without that obstacle. */
    private fun intervals(array: JSONArray) = (0 until array.length()).map { index ->
        array.optJSONObject(index)?.let { Interval(it.getDouble("start"), it.getDouble("end")) }
    }
}
