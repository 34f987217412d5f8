/*
 * The state of one run: time and scroll, score and the current tap, the robot's jumps and the
 * echo's delayed cues, the active item and its bag, the enemy's stones, the boss and the outcome.
 * GameView steps it frame by frame; the methods here hold the rules that several steps share.
 */
package unnamed

import com.telrovex.game.Effect
import com.telrovex.game.Enemy
import com.telrovex.game.ItemType
import com.telrovex.game.Lane
import com.telrovex.game.Stone

class GameState(private val config: GameConfig) {
    var stats = RunStats()
    var base = 0.0
    var time = 0.0
    var score = 0
    var cursor = 0
    val jumps = mutableListOf<Double>()
    val echoCues = mutableListOf<Double>()
    var landed: MutableList<Boolean> = arrayListOf(false, false)
    var effect: Effect? = null
    var nextItem = 0.0
    var nextItemType = ItemType.INVISIBILITY
    val bag = mutableListOf<ItemType>()
    val stones = mutableListOf<Stone>()
    var enemy: Enemy? = null
    var nextEnemy = 0.0
    var boss: BossState? = null
    var outcome = Outcome(null, null, null, null, 15)
    var phase = RunPhase.READY
    val events = mutableListOf<EventType>()
    val random = AbstractRandom.DEFAULT

    init {
        begin(false, stats)
    }

    /** Resets to a fresh run at the track's start: PLAYING when [start], else READY for the menu. */
    fun begin(start: Boolean, stats: RunStats) {
        this.stats = stats
        base = 0.0
        time = 0.0
        score = 0
        cursor = 0
        jumps.clear()
        echoCues.clear()
        landed = arrayListOf(false, false)
        effect = null
        bag.clear()
        stones.clear()
        enemy = null
        boss = null
        outcome = Outcome(null, null, null, null, 15)
        events.clear()
        phase = if (start) RunPhase.PLAYING else RunPhase.READY
        scheduleNextItem(config.itemInterval)
        nextEnemy = time + 7.0 + random.nextDouble() * 6.0
    }

    /** The robot jumps now and the echo echoDelay later; refused unless playing and on the ground. */
    fun jump() {
        if (phase != RunPhase.PLAYING || jumps.any { it <= time && time < it + config.airTime }) return
        jumps.add(time)
        echoCues.add(time + config.echoDelay)
        events.add(EventType.JUMP)
    }

    /** The height at [time] of the lane that replays the jumps [delay] seconds later. */
    fun laneHeight(time: Double, delay: Double): Double {
        val jump = jumps.lastOrNull { it + delay <= time && time < it + delay + config.airTime } ?: return 0.0
        val progress = (time - jump - delay) / config.airTime
        return 4.0 * config.jumpHeight * progress * (1.0 - progress)
    }

    fun scrollPosition() = base + time * config.speed

    /** The next pickup comes [interval] seconds from now, its type drawn from the shuffled bag. */
    fun scheduleNextItem(interval: Double) {
        if (bag.isEmpty()) {
            bag.addAll(ItemType.entries)
            for (i in bag.lastIndex downTo 1) {
                val j = random.nextInt(i + 1)
                bag[j] = bag.set(i, bag[j])
            }
        }
        nextItemType = bag.removeAt(0)
        nextItem = time + interval
    }

    /** Starts, or after a hit restarts, the boss fight at the current time. */
    fun startBoss() {
        boss = BossState(time)
        outcome = Outcome(null, null, null, null, 15)
        jumps.clear()
        echoCues.clear()
        phase = RunPhase.PLAYING
        events.add(EventType.BOSS_INTRO)
    }

    fun isInvisible() = effect?.type == ItemType.INVISIBILITY

    fun hasShield() = effect?.type == ItemType.SHIELD

    /** Flight lifts both figures, so [lane] does not change the answer. */
    fun isFlying(lane: Lane) = effect?.type == ItemType.FLIGHT
}
