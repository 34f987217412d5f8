/*
 * Runs a one-tap, two-lane runner inside a single custom view. The view owns the simulation loop,
 * all drawing, touch, key and hover input, and the saving and restoring of a paused run. Each
 * onDraw measures real elapsed time, advances GameState in small sub-steps while the PLAYING
 * screen has no overlay, and turns the queued events into sounds and score saves. It then
 * paints the world and the current screen or overlay in a 360-unit-wide design space. Buttons
 * register hit boxes as they are painted, so touch, hover and accessibility lookups always match
 * the most recently drawn frame.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AtomicFile
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeProvider
import com.telrovex.game.FireHeight
import com.telrovex.game.Effect
import com.telrovex.game.Enemy
import com.telrovex.game.ItemType
import com.telrovex.game.Lane
import com.telrovex.game.MainActivity
import com.telrovex.game.Run
import com.telrovex.game.Snapshot
import com.telrovex.game.Stone
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Every drawing helper takes centre positions in design units with y counted upward, and converts
 * to canvas coordinates itself through designHeight - y. This is why the same numbers work on any
 * screen once onDraw has applied offset and scale.
 */
class GameView(activity: MainActivity, val config: GameConfig) : View(activity) {
    private val storage = ScoreStore(activity)
    @JvmField val sound = SoundManager(activity, storage)
    /**
     * The simulation state is changed both through its methods and directly field by field, by the
     * restore code in init and by the stepping loop in onDraw.
     */
    val game = GameState(config)
    /**
     * Chooses which panel drawScreenPanel paints and gates input: jumps from touch or keys only
     * happen on PLAYING, and the simulation only advances on PLAYING with no overlay.
     */
    var screen = Screen.MENU
    private var overlay = Overlay.NONE
    /**
     * Wall-clock start of the run in milliseconds. It is stored inside the saved run, restored
     * from it, and passed to every saveScore call for this run.
     */
    private var runStartTime = System.currentTimeMillis()
    /**
     * Scores are written only while this is true. startGame sets it and a restored run brings its
     * own value.
     */
    private var ranked = true
    /**
     * A single RunStats instance handed to begin on every startGame, whereas the menu action
     * builds a fresh one each time.
     */
    private val blankStats = RunStats()
    /**
     * Filled once in init from every PNG asset, keyed by file name without ".png". drawSprite
     * silently skips a missing key, but drawPlatform and the spike drawing use getValue, so
     * "platform" and "spike" must exist.
     */
    @JvmField val bitmaps = mutableMapOf<String, Bitmap>()
    private val shapePaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("monospace", Typeface.BOLD)
    }
    /**
     * Design-to-pixel mapping set by onSizeChanged: pixelX = offsetX + x * scale, and pixelY =
     * offsetY + (designHeight - y) * scale.
     */
    internal var scale = 1f
    internal var offsetX = 0f
    internal var offsetY = 0f
    /**
     * Because onSizeChanged takes scale as at most h / 640, h / scale is at least 640, so this
     * stays between 640 and 1000 design units.
     */
    internal var designHeight = 800f
    private val designWidth = 360f
    /**
     * Both are rebuilt from the system-bar and cutout insets. Menu text, icons and the score are
     * positioned below the top by margin, and the boss legend is kept clear of the bottom by
     * lineGap.
     */
    private var margin = 20f
    private var lineGap = 12f
    // Drawing coordinates run bottom-up: y is measured from the bottom of the design area.
    private val laneY: List<Float>
        get() = listOf(
            (designHeight * 0.525f).roundToInt().toFloat(),
            (designHeight * 0.225f).roundToInt().toFloat(),
        )
    /**
     * onDraw only advances time and schedules the next frame while this is true. Nothing in this
     * view sets it, so the owner must switch it on for the game to move.
     */
    @JvmField var animating = false
    /**
     * A value of 0 means there is no previous frame, so the next onDraw uses dt = 0. Start, resume
     * and boss retry reset it so time spent paused is never simulated as one big step.
     */
    @JvmField var lastFrameTime = 0L
    /**
     * Real seconds accumulated while animating, used for bobbing, blinking and the result delay.
     * Simulation time lives in game.time and stops when the simulation does.
     */
    private var elapsedTime = 0.0
    /**
     * The elapsedTime at which the run finished. The result panel delay and the death animations
     * measure their age from it.
     */
    private var resultTime = 0.0
    /**
     * Id of the slider being dragged, set on ACTION_DOWN over a slider and cleared on up or
     * cancel, so ACTION_MOVE keeps adjusting it even when the finger leaves the track.
     */
    private var activeSlider: String? = null
    /**
     * Cleared and rebuilt in draw order on every frame, so later entries lie on top. Touch and
     * hover lookups therefore search from the end to pick the topmost box.
     */
    internal val hitBoxes = mutableListOf<Hit>()
    private val accessibilityHelper = AccessibilityHelper(this, activity)
    override fun getAccessibilityNodeProvider(): AccessibilityNodeProvider = accessibilityHelper
    internal var selectedHit = -1
    /**
     * Assigned at the start of each onDraw's painting section. All drawing helpers use it, so they
     * may only run from within onDraw after that assignment.
     */
    private lateinit var canvas: Canvas
    private val panelColor = 0xff202939.toInt()
    private val accentColor = 0xffffffff.toInt()
    private val buttonColor = 0xff3fae3a.toInt()
    private val dimColor = 0xff52618a.toInt()
    private val warnColor = 0xfff07d14.toInt()
    private val highlightColor = 0xfffff267.toInt()
    init {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        keepScreenOn = true
        // Loads every PNG in the asset root once, when the view is created. decodeStream's result
        // is stored as is.
        activity.assets.list("")
            ?.filter { it.endsWith(".png") }
            ?.forEach { name ->
                activity.assets.open(name).use { stream ->
                    bitmaps[if (name.endsWith(".png")) name.dropLast(4) else name] =
                        BitmapFactory.decodeStream(stream)
                }
            }
        // Any exception while reading, such as a missing file, a corrupt stream or an unknown
        // class, deletes the save and continues with no restored run. A readable object of the
        // wrong type also yields null through the as? cast.
        val saved = try {
            (storage.savedRunFile as AtomicFile).openRead().use { stream ->
                ObjectInputStream(stream).use { it.readObject() as? Run }
            }
        } catch (_: Exception) {
            (storage.savedRunFile as AtomicFile).delete(); null
        }
        if (saved != null) {
            // Rejects snapshots whose values the simulation would index or compare against. For
            // example, with 40 taps a cursor of 41 or a score above config.maxScore throws the
            // file away, and so does a NaN or negative time.
            val safe =
                saved.snapshot.cursor in 0..config.taps.size &&
                saved.snapshot.landed.size == 2 &&
                saved.snapshot.score in 0..config.maxScore &&
                saved.snapshot.time.isFinite() && saved.snapshot.time >= 0.0
            if (!safe) {
                (storage.savedRunFile as AtomicFile).delete()
            } else {
                val snapshot = saved.snapshot
                // The snapshot's fields are copied one by one into the existing GameState, so any
                // reference to game stays valid. The lists are cleared and refilled rather than
                // replaced.
                game.stats = RunStats()
                game.base = snapshot.base
                game.time = snapshot.time
                game.score = snapshot.score
                game.cursor = snapshot.cursor
                game.jumps.clear()
                game.jumps.addAll(snapshot.jumps)
                game.echoCues.clear()
                game.echoCues.addAll(snapshot.echoCues)
                game.landed = ArrayList(snapshot.landed)
                game.effect = snapshot.effect
                game.nextItem = snapshot.nextItem
                game.nextItemType = snapshot.nextItemType
                game.bag.clear()
                game.bag.addAll(snapshot.bag)
                game.stones.clear()
                // Stones are copied because the stepping loop flips their thrown and resolved
                // flags in place.
                game.stones.addAll(snapshot.stones.map { it.copy() })
                game.enemy = snapshot.enemy
                game.nextEnemy = snapshot.nextEnemy
                // The snapshot holds only an inBoss flag, not boss progress, so a run saved during
                // the boss comes back through startBoss with boss cleared first.
                game.boss = null
                game.outcome = Outcome(null, null, null, null, 15)
                game.phase = RunPhase.PLAYING
                if (snapshot.inBoss) game.startBoss()
                // Drops any events that startBoss or the restore queued, so no sound plays for the
                // restore itself.
                game.events.clear()
                runStartTime = saved.id
                ranked = saved.ranked
                // A restored run waits on the pause panel, so the player chooses to resume instead
                // of being dropped mid-jump.
                screen = Screen.PAUSED
            }
        }

        // The insets are in pixels, and this handler runs again after every size change because
        // onSizeChanged requests it.
        setOnApplyWindowInsetsListener { _, insets ->
            val bars = insets.getInsets(WindowInsets.Type.systemBars() or
                    WindowInsets.Type.displayCutout())

            // For example, bars of 0 on the left and right and 48 at the bottom, with 60 at the
            // top, give a margin of 80 and a lineGap of 60.
            margin = 20f + bars.top.toFloat()
            lineGap = 12f + maxOf(bars.left, bars.right, bars.bottom).toFloat()
            insets
        }
    }
    /**
     * Begins a new ranked run from the menu, the pause panel or the result panel.
     */
    fun startGame() {
        // Removes any saved run first, so a stale save cannot be restored over this fresh run on
        // the next launch.
        (storage.savedRunFile as AtomicFile).delete()
        runStartTime = System.currentTimeMillis()
        ranked = true
        game.begin(true, blankStats)
        screen = Screen.PLAYING
        overlay = Overlay.NONE
        lastFrameTime = 0L
        refresh()
    }
    /**
     * Pausing only happens from PLAYING, and every pause also writes the run to disk. Calling it
     * on any other screen does nothing.
     */
    fun pauseGame() {
        if (screen == Screen.PLAYING) {
            screen = Screen.PAUSED
            saveRun()
            refresh()
        }
    }
    /**
     * Persists only a run in progress: the screen must be PLAYING or PAUSED and the phase PLAYING,
     * so finished or not-yet-started runs are never saved.
     */
    fun saveRun() {
        if (screen != Screen.PAUSED && screen != Screen.PLAYING) return
        if (game.phase != RunPhase.PLAYING) return
        // The lists are copied with toList and the stones with copy, so the serialized snapshot
        // cannot change while the game goes on.
        val snapshot = Snapshot(
            game.base,
            game.time,
            game.score,
            game.cursor,
            game.jumps.toList(),
            game.echoCues.toList(),
            game.landed.toList(),
            game.effect,
            game.nextItem,
            game.nextItemType,
            game.bag.toList(),
            game.stones.map { it.copy() },
            game.enemy,
            game.nextEnemy,
            game.boss != null
        )
        val data = Run(runStartTime, ranked, snapshot)
        val file = storage.savedRunFile as AtomicFile
        // The object is first serialized fully into memory, so a serialization failure throws
        // before the file is opened. A failed write hands the stream to failWrite instead of
        // finishWrite.
        try {
            val bytes = ByteArrayOutputStream().also { bytes ->
                ObjectOutputStream(bytes).use { it.writeObject(data) }
            }.toByteArray()
            val stream = file.startWrite()
            try {
                stream.write(bytes)
                file.finishWrite(stream)
            } catch (_: Exception) {
                file.failWrite(stream)
            }
        } catch (_: Exception) {
            // The run stays unsaved.
        }
    }
    /**
     * Dims the whole design area to 45 percent black, then draws a centred frame that is 4 units
     * wider on each side than its inner fill.
     */
    fun drawPanel(height: Float, width: Float) {
        fillRect(designWidth / 2f, designHeight / 2f, designWidth, designHeight, 0xff000000.toInt(), 0.45f)
        fillRect(designWidth / 2f, designHeight / 2f, width, height, panelColor, 1f)
        fillRect(designWidth / 2f, designHeight / 2f, width - 8f, height - 8f, 0xff24304a.toInt(), 1f)
    }
    /**
     * Draws the button and registers its hit box in the same call, so a button is tappable exactly
     * when it was drawn in the last frame. The box uses the same centre-based, bottom-up
     * coordinates as the drawing.
     */
    fun drawButton(
        label: String,
        id: String,
        x: Float,
        y: Float,
        width: Float = 220f,
        height: Float = 48f,
        color: Int = buttonColor,
        size: Float = 17f
    ) {
        fillRect(x, y, width, height, panelColor, 1f)
        fillRect(x, y, width - 6f, height - 6f, color, 1f)
        // A thin translucent strip along the upper edge of the face.
        fillRect(x, y + height / 2f - 5f, width - 6f, 4f, accentColor, 0.22f)
        drawCenteredText(label, x, y, size, accentColor, width - 16f)
        hitBoxes += Hit(id, label, RectF(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f))
    }
    /**
     * Reuses drawButton with an empty label, then swaps the registered hit box for one carrying
     * the spoken label. The sprite supplies the visual while accessibility still has text.
     */
    fun addIconButton(sprite: String, id: String, x: Float, y: Float, label: String) {
        drawButton("", id, x, y, 48f, 48f, dimColor)
        drawSprite(sprite, x, y, 3f)
        // This relies on drawButton having appended exactly one Hit just before.
        hitBoxes[hitBoxes.lastIndex] = hitBoxes.last().let { Hit(it.id, label, it.bounds) }
    }
    /**
     * Greedy word wrap using the paint's measured width at the given size. Each '\n' starts a new
     * line, so a blank line between paragraphs becomes an empty line.
     */
    fun drawWrappedText(text: String, x: Float, y: Float, width: Float = 260f, size: Float = 13f) {
        textPaint.textSize = size
        var line = ""
        val lines = mutableListOf<String>()
        text.split('\n').forEach { paragraph ->
            line = ""
            paragraph.split(' ').forEach { word ->
                val candidate = if (line.isEmpty()) word else "$line $word"
                // The line.isNotEmpty check keeps a single word wider than width on its own line
                // instead of emitting an empty one. drawCenteredText then shrinks that word to
                // fit.
                if (textPaint.measureText(candidate) > width && line.isNotEmpty()) {
                    lines += line
                    line = word
                } else {
                    line = candidate
                }
            }
            lines += line
        }
        // Centres the whole block on y. With 3 lines at size 13, the first line sits 16.9 above y,
        // the second on y and the third 16.9 below, because lines are 1.3 * size apart.
        lines.forEachIndexed { index, value ->
            drawCenteredText(value, x, y + (lines.size - 1) * size * 0.65f - index * size * 1.3f, size, accentColor, width)
        }
    }
    /**
     * Lays out a label, a mute toggle and a 220-unit track centred on the design width. The track
     * runs from center - 110 to center + 110, matching the mapping in updateVolumeSlider.
     */
    private fun drawVolumeSlider(id: String, label: String, y: Float, value: Float, muted: Boolean) {
        val center = designWidth / 2f
        drawCenteredText("$label ${(value * 100f).roundToInt()} %", center - 48f, y, 14f, accentColor, 190f)
        drawButton(
            localize("STUMM", "MUTED").let { if (muted) it else localize("AN", "ON") },
            "mute_$id",
            center + 94f,
            y,
            78f,
            36f,
            if (muted) 0xffd04a44.toInt() else buttonColor,
            13f
        )
        val trackY = y - 44f
        fillRect(center, trackY, 244f, 36f, panelColor, 1f)
        fillRect(center, trackY, 220f, 10f, 0xff111827.toInt(), 1f)
        // The filled part grows from the left end. At value 0.5 it is 110 wide and centred at
        // center - 55, and the knob sits at the track's centre.
        fillRect(center - 110f + 110f * value, trackY, 220f * value, 10f, if (muted) dimColor else warnColor, 1f)
        fillRect(center - 110f + 220f * value, trackY, 14f, 26f, accentColor, 1f)
        // The hit box is 244 by 36, a little larger than the visible track, and its id starts with
        // "slider_", which onTouchEvent treats as a drag instead of an action.
        hitBoxes += Hit("slider_$id", label, RectF(center - 122f, trackY - 18f, center + 122f, trackY + 18f))
    }
    /**
     * Reads the stored language preference on every call, so a toggle takes effect on the next
     * frame without rebuilding anything.
     */
    fun localize(german: String, english: String): String =
        if (storage.isGerman()) german else english
    internal fun handleAction(action: String) {
        // Every action plays a click, except "test", which plays the test sound. "test" has no
        // branch below, so playing that sound is all it does.
        sound.play(if (action == "test") "test" else "click")
        val audio = sound.settings.prefs as SharedPreferences
        // "resume" and "boss" reset lastFrameTime so the first frame back simulates no time.
        // "menu" deletes the save and resets the game before leaving. "settings" goes through
        // pauseGame, so opening settings mid-run also saves the run.
        when (action) {
            "start" -> startGame()
            "pause" -> pauseGame()
            "resume" -> { screen = Screen.PLAYING; lastFrameTime = 0L }
            "boss" -> { game.startBoss(); screen = Screen.PLAYING; lastFrameTime = 0L }
            "menu" -> { (storage.savedRunFile as AtomicFile).delete(); game.begin(false, RunStats()); screen = Screen.MENU; overlay = Overlay.NONE; refresh() }
            "settings" -> { pauseGame(); overlay = Overlay.SETTINGS }
            "scores" -> overlay = Overlay.SCORES
            "privacy" -> overlay = Overlay.PRIVACY
            "privacy_back" -> overlay = Overlay.SETTINGS
            "done" -> overlay = Overlay.NONE
            "mute_music" -> audio.edit().putBoolean("musicMuted", !audio.getBoolean("musicMuted", false)).apply().also { sound.applyMusicVolume() }
            "mute_sfx" -> audio.edit().putBoolean("sfxMuted", !audio.getBoolean("sfxMuted", false)).apply()
            "language" -> (storage.prefs as SharedPreferences).edit().putBoolean("german", !storage.isGerman()).apply()
        }
        // Every action ends with a redraw and an accessibility content-change event, since the hit
        // boxes will change.
        refresh()
    }
    /**
     * Resets the selection, schedules a redraw and tells accessibility services that the virtual
     * buttons may have changed.
     */
    private fun refresh() {
        selectedHit = -1
        invalidate()
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
    }
    /**
     * Fits 360 design units across the width and at least 640 down the height. For a 1080x2400
     * screen, scale is min(3, 3.75) = 3 and designHeight is 800 with no offsets. For a 1600x2560
     * screen, scale is 4, designHeight is 640 and offsetX is 80.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        scale = min(w / 360f, h / 640f)
        designHeight = min(1000f, h / scale)
        offsetX = (w - designWidth * scale) / 2f
        offsetY = (h - designHeight * scale) / 2f
        // The margins depend on insets, so they are refreshed after every resize.
        requestApplyInsets()
    }
    /**
     * While touch exploration is on, a finger over a drawn button produces a hover-enter event for
     * that button as a virtual child, so it is announced by its label.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (manager.isTouchExplorationEnabled) {
            val x = (event.x - offsetX) / scale
            val y = designHeight - (event.y - offsetY) / scale
            // The same inverse mapping as onTouchEvent. indexOfLast picks the topmost box, and
            // that index is used as the virtual view id.
            val index = hitBoxes.indexOfLast { it.bounds.contains(x, y) }
            if (index >= 0 && event.actionMasked != MotionEvent.ACTION_HOVER_EXIT) {
                val hoverEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                hoverEvent.setSource(this, index)
                hoverEvent.packageName = context.packageName
                hoverEvent.className = "android.widget.Button"
                hoverEvent.text.add(hitBoxes[index].label)
                parent.requestSendAccessibilityEvent(this, hoverEvent)
                return true
            }
        }
        // Anything not over a button, and hover exit, falls back to the default handling.
        return super.dispatchHoverEvent(event)
    }
    /**
     * Draws a background pill sized to the text plus 18 units, capped at 340 wide, then the text
     * centred inside it, shrunk if needed.
     */
    private fun drawLabel(text: String, x: Float, y: Float, color: Int, size: Float) {
        textPaint.textSize = size
        val width = min(340f, textPaint.measureText(text) + 18f)
        fillRect(x, y, width, size + 12f, color, 1f)
        drawCenteredText(text, x, y, size, accentColor, width - 12f)
    }
    /**
     * Draws text centred on (x, y) in design coordinates.
     */
    private fun drawCenteredText(
        text: String,
        x: Float,
        y: Float,
        size: Float = 14f,
        color: Int = accentColor,
        maxWidth: Float = 330f
    ) {
        textPaint.color = color; 
        textPaint.textSize = size; 
        textPaint.textAlign = Paint.Align.CENTER
        val width = textPaint.measureText(text)
        // Shrinks the size in proportion to fit. For example, text measuring 400 at size 14 with
        // maxWidth 330 is drawn at size 11.55.
        if (width > maxWidth) textPaint.textSize = size * maxWidth / width
        // Subtracting half of ascent plus descent centres the glyphs vertically on the point
        // instead of on the baseline.
        canvas.drawText(text, x, designHeight - y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint)
    }
    /**
     * Fills a rectangle given by its centre and size, with a 0 to 1 opacity.
     */
    private fun fillRect(x: Float, y: Float, width: Float, height: Float, color: Int, alpha: Float) {
        shapePaint.color = color
        shapePaint.alpha = (alpha.coerceIn(0f, 1f) * 255f).toInt()
        shapePaint.isAntiAlias = false
        val top = designHeight - y
        canvas.drawRect(x - width / 2f, top - height / 2f, width / 2f + x, height / 2f + top, shapePaint)
        // shapePaint is shared with the bitmap drawing, so its alpha goes back to opaque to keep
        // later platforms and spikes from inheriting it.
        shapePaint.alpha = 255
    }
    /**
     * Draws a named bitmap centred on (x, y), scaled by a whole-sprite factor. Rotation is in
     * degrees about the centre, and mirror flips it horizontally.
     */
    private fun drawSprite(
        name: String,
        x: Float,
        y: Float,
        scale: Float = 2f,
        alpha: Float = 1f,
        rotation: Float = 0f,
        mirror: Boolean = false
    ) {
        val bitmap = bitmaps[name] ?: return
        shapePaint.alpha = (alpha.coerceIn(0f, 1f) * 255f).toInt()
        // Filtering is off, so scaled pixel art keeps hard edges.
        shapePaint.isFilterBitmap = false
        canvas.save()
        canvas.translate(x, designHeight - y)
        canvas.rotate(rotation)
        // The mirror is applied after the rotation, in the sprite's own frame.
        if (mirror) canvas.scale(-1f, 1f)
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(
                -bitmap.width * scale / 2f,
                -bitmap.height * scale / 2f,
                bitmap.width * scale / 2f,
                bitmap.height * scale / 2f
            ),
            shapePaint
        )
        canvas.restore()
        shapePaint.alpha = 255
    }
    /**
     * Tiles the platform bitmap between two screen x positions at lane height y, clipped to 32
     * units beyond either edge of the design width.
     */
    private fun drawPlatform(start: Float, end: Float, y: Float, distance: Float) {
        val left = max(start, -32f)
        val right = min(end, designWidth + 32f)
        if (right <= left) return
        val bitmap = bitmaps.getValue("platform")
        // Texture offset keeps the 16 px pattern fixed to the scrolling world.
        val offset = ((left - 74f + distance) % 16f + 16f) % 16f
        shapePaint.isFilterBitmap = false
        // The source rectangle is in bitmap pixels, which are drawn at twice their size: 12 rows
        // become the 24-unit height. For left = -32 and distance = 100, the offset is 10, so
        // sampling starts at bitmap column 5.
        val source = Rect((offset / 2f).toInt(), 0, min(bitmap.width, ceil((offset + right - left) / 2f).toInt()), 12)
        val top = designHeight - y
        canvas.drawBitmap(bitmap, source, RectF(left, top, right, top + 24f), shapePaint)
        // Dark 2-unit caps mark both ends of each platform run, so the edges of gaps stay visible.
        fillRect(left + 1f, y - 12f, 2f, 24f, 0xff16261c.toInt(), 1f)
        fillRect(right - 1f, y - 12f, 2f, 24f, 0xff16261c.toInt(), 1f)
    }
    /**
     * Draws the boss from a table of rectangles whose offsets are relative to the centre and grow
     * downward, hence the y - ... flip. scale multiplies both the offsets and the sizes.
     */
    private fun drawMascot(x: Float, y: Float, scale: Float, alpha: Float) {
        val parts = listOf(
            listOf(0x302138, -29, -21, 58, 43),
            listOf(0x302138, -32, -31, 12, 20),
            listOf(0x302138, 20, -31, 12, 20),
            listOf(0xe95249, -24, -16, 48, 33),
            listOf(0xff9d4e, -27, -26, 7, 12),
            listOf(0xff9d4e, 20, -26, 7, 12),
            listOf(0x872d42, -19, -11, 38, 11),
            listOf(0xfff37a, -15, -8, 8, 5),
            listOf(0xfff37a, 7, -8, 8, 5),
            listOf(0x302138, -11, 6, 22, 7),
            listOf(0xfff0cc, -8, 6, 4, 4),
            listOf(0xfff0cc, 4, 6, 4, 4),
        )
        parts.forEach { part ->
            fillRect(
                x + (part[1] + part[3] / 2f) * scale,
                y - (part[2] + part[4] / 2f) * scale,
                part[3] * scale,
                part[4] * scale,
                0xff000000.toInt() or part[0],
                alpha,
            )
        }
    }
    /**
     * Centres a row of glyph sprites 36 units apart. Seven characters span offsets from -108 to
     * +108, and a missing glyph sprite leaves a blank slot.
     */
    private fun drawLogo(text: String, x: Float, y: Float) {
        text.indices.forEach { index ->
            drawSprite("glyph_${text[index]}", x + (index - (text.length - 1) / 2f) * 6f * 6f, y, 3f)
        }
    }
    /**
     * Draws the panel for the current screen when no overlay is open. The buttons drawn here
     * define which actions a tap can reach.
     */
    private fun drawScreenPanel() {
        val centerY = designHeight / 2f
        val width = designWidth
        when (screen) {
            Screen.MENU -> {
                val top = designHeight - margin - 120f
                // The logo bobs 3 units up and down with a period of 1.6 seconds of elapsed time.
                drawLogo("TELROVEX", width / 2f, top + sin(elapsedTime * PI / 0.8).toFloat() * 3f)
                drawCenteredText(localize("Ein Tipp. Zwei Sprünge.", "One tap. Two jumps."), width / 2f, designHeight - margin - 166f, 15f)
                drawCenteredText(localize("Tippe zum Springen.", "Tap to jump."), width / 2f, designHeight - margin - 198f)
                drawCenteredText(localize("Das Echo springt 0,45 s später.", "The echo jumps 0.45 s later."), width / 2f, designHeight - margin - 217f)
                // The best score is loaded from storage on every frame the menu is shown, and
                // shows 0 when the list is empty.
                val top1 = storage.loadScores().firstOrNull()
                drawButton("${localize("Bestenliste", "High scores")} · ${top1?.score ?: 0}", "scores", width / 2f, designHeight - margin - 252f, 220f, 36f, dimColor, 14f)
                // START sits midway between the two lanes.
                drawButton("START", "start", width / 2f, (laneY[0] + laneY[1] + 10f) / 2f, 220f, 64f, buttonColor, 28f)
                addIconButton("gear", "settings", width - 36f, designHeight - margin - 34f, localize("Einstellungen", "Settings"))
            }
            Screen.PLAYING -> {
                addIconButton("pause", "pause", 36f, designHeight - margin - 34f, localize("Pause", "Pause"))
            }
            Screen.PAUSED -> {
                drawPanel(300f, 280f)
                drawCenteredText(localize("PAUSE", "PAUSED"), width / 2f, centerY + 108f, 26f)
                drawButton(localize("Weiter", "Resume"), "resume", width / 2f, centerY + 44f)
                drawButton(localize("Neu starten", "Restart"), "start", width / 2f, centerY - 18f, color = warnColor)
                drawButton(localize("Menü", "Menu"), "menu", width / 2f, centerY - 80f, color = dimColor)
                addIconButton("gear", "settings", width - 36f, designHeight - margin - 34f, localize("Einstellungen", "Settings"))
            }
            Screen.RESULT -> {
                drawResultPanel(centerY)
            }
        }
    }
    /**
     * At most one overlay is shown, and it replaces the screen panel entirely, so screen buttons
     * cannot be tapped under it.
     */
    private fun drawOverlay() {
        when (overlay) {
            Overlay.NONE -> drawScreenPanel()
            Overlay.SETTINGS -> drawSettingsPanel()
            Overlay.PRIVACY -> drawPrivacyPanel()
            Overlay.SCORES -> drawScoresPanel()
        }
    }
    /**
     * Both sliders read their values live, so a drag shows up on the next frame. The music value
     * is read straight from the preferences with a default of 0.5.
     */
    private fun drawSettingsPanel() {
        val centerY = designHeight / 2f
        drawPanel(510f, 320f)
        drawCenteredText(localize("EINSTELLUNGEN", "SETTINGS"), designWidth / 2f, centerY + 218f, 22f)
        drawVolumeSlider("music", localize("Musik", "Music"), centerY + 164f, (sound.settings.prefs as SharedPreferences).getFloat("musicVolume", 0.5f), (sound.settings.prefs as SharedPreferences).getBoolean("musicMuted", false))
        drawVolumeSlider("sfx", localize("Soundeffekte", "Sound effects"), centerY + 66f, sound.sfxVolume, (sound.settings.prefs as SharedPreferences).getBoolean("sfxMuted", false))
        drawCenteredText(localize("Sprache", "Language"), designWidth / 2f - 88f, centerY - 34f, 15f)
        drawButton(if (storage.isGerman()) "Deutsch" else "English", "language", designWidth / 2f + 74f, centerY - 34f, 124f, 36f, dimColor, 14f)
        drawButton(localize("Ton testen", "Test sound"), "test", designWidth / 2f, centerY - 98f, 244f, 42f, warnColor)
        drawButton(localize("Datenschutz", "Privacy policy"), "privacy", designWidth / 2f, centerY - 148f, 244f, 38f, dimColor, 15f)
        drawButton(localize("Fertig", "Done"), "done", designWidth / 2f, centerY - 198f, 244f, 42f)
    }
    /**
     * Long text is wrapped at 276 units and size 12 around a point just above the centre.
     */
    private fun drawPrivacyPanel() {
        drawPanel(510f, 320f)
        drawCenteredText(localize("DATENSCHUTZ", "PRIVACY POLICY"), designWidth / 2f, designHeight / 2f + 218f, 22f)
        drawWrappedText(localize(
                """
                Telrovex funktioniert offline. Die App erhebt oder übermittelt keine personenbezogenen Daten. Keine Werbung, kein Tracking und keine Analysedienste.

                Spielstände, Bestenliste sowie Sprach- und Toneinstellungen bleiben im Speicherbereich der App auf diesem Gerät. Kein Konto, keine Online-Bestenliste.

                Beim Löschen der App werden die lokalen Daten entfernt. Cloud-Backups der App sind deaktiviert.
                """.trimIndent(),
                """
                Telrovex works offline. The app does not collect or transmit personal data. No advertising, tracking or analytics.

                Saved runs, high scores, language and audio settings stay within the app on this device. No account or online leaderboard.

                Deleting the app removes local data. Cloud backups for this app are disabled.
                """.trimIndent()), designWidth / 2f, designHeight / 2f + 20f, 276f, 12f)
        drawButton(localize("Zurück", "Back"), "privacy_back", designWidth / 2f, designHeight / 2f - 198f, 244f, 44f)
    }
    /**
     * Lists the stored scores from the top, one row every 30 units, with the first row
     * highlighted.
     */
    private fun drawScoresPanel() {
        drawPanel(470f, 310f)
        drawCenteredText(localize("BESTENLISTE", "HIGH SCORES"), designWidth / 2f, designHeight / 2f + 200f, 22f, highlightColor)
        val scores = storage.loadScores()
        // Dates follow the chosen language's locale in short form.
        val format = DateFormat.getDateInstance(DateFormat.SHORT, if (storage.isGerman()) Locale.GERMANY else Locale.US)
        // An empty list shows a hint instead of rows, and the Back button is still drawn.
        if (scores.isEmpty()) drawWrappedText(localize("Noch keine Einträge. Spiele die gesamte Strecke.", "No entries yet. Play the full track."), designWidth / 2f, designHeight / 2f + 40f)
        scores.forEachIndexed { index, entry ->
            val y = designHeight / 2f + 158f - index * 30f; val emphasis = if (index == 0) highlightColor else accentColor
            drawCenteredText("${index + 1}.", 50f, y, 14f, emphasis)
            drawCenteredText(entry.score.toString(), 100f, y, 14f, emphasis)
            if (entry.boss) drawCenteredText("BOSS", 160f, y, 11f, warnColor)
            drawCenteredText(format.format(Date(entry.id)), 246f, y, 12f, maxWidth = 110f)
        }
        drawButton(localize("Zurück", "Back"), "done", designWidth / 2f, designHeight / 2f - 194f, 230f, 46f)
    }
    /**
     * Draws nothing until a short delay after the run ends, so the death or victory animation
     * plays first. Until then no buttons exist to be tapped.
     */
    private fun drawResultPanel(centerY: Float) {
        val seen = elapsedTime - resultTime
        val result = game.outcome.result
        // For example, a death waits 0.9 seconds of elapsed time, while a boss victory waits 0.4.
        val delay = if (result == ResultKind.BOSS_DEFEATED) 0.4 else 0.9
        if (seen < delay) return
        drawPanel(320f, 300f)
        // Boss results hide the score lines and offer a boss retry instead of a full restart.
        val bossResult = result == ResultKind.BOSS_HIT || result == ResultKind.BOSS_DEFEATED
        val who = if (game.outcome.lane == Lane.ROBOT) {
            localize("Der Roboter", "The robot")
        } else {
            localize("Das Echo", "The echo")
        }
        val title = when (result) {
            ResultKind.BOSS_HIT -> localize("GETROFFEN", "HIT")
            ResultKind.BOSS_DEFEATED -> localize("BOSS BESIEGT!", "BOSS DEFEATED!")
            else -> "GAME OVER"
        }
        val reason = if (result == ResultKind.BOSS_HIT) {
            if (game.outcome.height == FireHeight.HIGH) {
                localize(
                    "Beim violetten Feuerball am Boden bleiben.",
                    "Stay on the ground for violet fireballs."
                )
            } else {
                localize("Über den orangen Feuerball springen.", "Jump over orange fireballs.")
            }
        } else if (result == ResultKind.BOSS_DEFEATED) {
            localize("Roboter und Echo haben es geschafft.", "Robot and echo made it.")
        } else {
            // For a plain death the sentence is built from the lane's name plus the cause, for
            // example "The echo" + " fell.".
            who + when (game.outcome.cause!!) {
                DeathCause.SPIKES -> localize(" hat Stacheln berührt.", " touched spikes.")
                DeathCause.FELL -> localize(" ist gefallen.", " fell.")
                DeathCause.STONE -> localize(" wurde von einem Stein getroffen.", " was hit by a stone.")
            }
        }
        drawCenteredText(title, designWidth / 2f, centerY + 118f, 24f, highlightColor, 280f)
        drawWrappedText(reason, designWidth / 2f, centerY + 66f)
        if (!bossResult) {
            drawCenteredText(
                "${localize("Punkte", "Score")}: ${game.score} / ${config.maxScore}",
                designWidth / 2f,
                centerY + 18f,
                16f
            )
            drawCenteredText(
                "${localize("Bestwert", "Best")}: ${storage.loadScores().firstOrNull()?.score ?: 0}",
                designWidth / 2f,
                centerY - 6f
            )
        }
        drawButton(
            if (bossResult) localize("Boss wiederholen", "Retry boss") else localize("Nochmal", "Again"),
            if (bossResult) "boss" else "start",
            designWidth / 2f,
            centerY - 58f, 230f
        )
        drawButton(localize("Menü", "Menu"), "menu", designWidth / 2f, centerY - 118f, 230f, color = dimColor)
    }
    /**
     * Advances the simulation for the frame's real time, plays and records its events, then
     * paints. The game moves only while drawing continues.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = System.nanoTime()
        // The first frame after a reset gets dt = 0. Otherwise dt is capped at 0.08 s, so a stall
        // of, say, 0.5 s is simulated as only 0.08 s.
        val dt = if (lastFrameTime == 0L) 0.0 else ((now - lastFrameTime) / 1_000_000_000.0).coerceAtLeast(0.0).coerceIn(0.0, 0.08)
        lastFrameTime = now
        if (animating) {
            elapsedTime += dt
            // Simulation time stops on any other screen and under any overlay, but elapsedTime
            // keeps running for the animations.
            if (screen == Screen.PLAYING && overlay == Overlay.NONE) {
                val events = game.events
                if (game.phase == RunPhase.PLAYING && dt.isFinite() && dt > 0.0) {
                    var remaining = min(dt, 0.08)
                    // 0.08 s is split into 19 full sub-steps and a last one of 0.0008 s. The loop
                    // stops as soon as a sub-step ends the run, so nothing happens after a death.
                    step@ while (remaining > 0.0 && game.phase == RunPhase.PLAYING) {
                        // The simulation advances in sub-steps of at most 1/240 s.
                        val step = min(remaining, 0.004166666666666667)
                        remaining -= step
                        game.time += step
                        // Expects echoCues to be in time order, since it only pops from the front.
                        // Every cue that is due is consumed, but no echo sound is queued while the
                        // flight effect is active.
                        while (game.echoCues.isNotEmpty() && game.echoCues.first() <= game.time) {
                            game.echoCues.removeAt(0)
                            if (game.effect?.type != ItemType.FLIGHT) events.add(EventType.ECHO)
                        }
                        // During the boss, only fireball timing matters. Items, enemies, stones,
                        // gaps and scoring are skipped.
                        val boss = game.boss
                        if (boss != null) {
                            val bossStart = boss.start
                            val bossConfig = config.boss
                            val age = game.time - bossStart
                            val defeatedAt = boss.defeatedAt
                            if (defeatedAt == null) {
                                // The fight-start event fires once, when the intro time has
                                // passed.
                                if (age >= bossConfig.introSeconds && !boss.fightAnnounced) {
                                    boss.fightAnnounced = true
                                    events.add(EventType.BOSS_FIGHT)
                                }
                                val fireballs = bossConfig.fireballs
                                // Each fireball is announced exactly once, when its impact is less
                                // than 1.35 s away. This is the same window in which drawWorld
                                // starts showing it.
                                while (boss.announced < fireballs.size && fireballs[boss.announced].impactSeconds - age < 1.35) {
                                    events.add(EventType.FIREBALL)
                                    boss.announced++
                                }
                                // Resolves every fireball whose impact time has been reached, in
                                // order. The lane height is taken at the exact impact time, not
                                // the current sub-step, so the result does not depend on step
                                // size.
                                while (boss.dodged < fireballs.size && age >= fireballs[boss.dodged].impactSeconds) {
                                    val fireball = fireballs[boss.dodged]
                                    val height = game.laneHeight(
                                        bossStart + fireball.impactSeconds,
                                        if (fireball.lane == Lane.ECHO) config.echoDelay else 0.0
                                    )
                                    // A HIGH fireball is dodged by being no higher than
                                    // highFireballMaxJump, and a LOW one by being above
                                    // fireballClearance.
                                    val dodged = if (fireball.height == FireHeight.HIGH) {
                                        !(height > bossConfig.highFireballMaxJump)
                                    } else {
                                        !(height <= bossConfig.fireballClearance)
                                    }
                                    if (dodged) {
                                        boss.dodged++
                                        continue
                                    }
                                    // A hit ends the run at once. Jumping to the next sub-step
                                    // then leaves the loop, because the phase is no longer
                                    // PLAYING.
                                    game.phase = RunPhase.FINISHED
                                    game.outcome = Outcome(ResultKind.BOSS_HIT, fireball.lane, null, fireball.height, 4)
                                    events.add(EventType.HIT)
                                    continue@step
                                }
                                // Only reached when no fireball hit this step. Once all are
                                // dodged, the defeat time is recorded and the explosion plays.
                                if (boss.dodged == fireballs.size) {
                                    boss.defeatedAt = game.time
                                    events.add(EventType.EXPLOSION)
                                }
                            } else if (game.time - defeatedAt > 2.2) {
                                // The victory result comes 2.2 s of simulation time after the
                                // defeat, which gives the explosion time to play.
                                game.phase = RunPhase.FINISHED
                                game.outcome = Outcome(ResultKind.BOSS_DEFEATED, null, null, null, 14)
                                events.add(EventType.VICTORY)
                            }
                        } else {
                            // Expiry is checked before pickup, so an item due in the same step
                            // starts after the old effect's end event.
                            val effect = game.effect
                            if (effect != null && game.time >= effect.end) {
                                game.effect = null
                                events.add(EventType.ITEM_END)
                            }
                            val itemTime = game.time
                            // When the pickup time is reached, the new effect replaces any current
                            // one and the next item is scheduled from now.
                            if (!(itemTime < game.nextItem)) {
                                game.effect = Effect(game.nextItemType, itemTime + config.itemDuration)
                                events.add(EventType.ITEM)
                                game.scheduleNextItem(config.itemInterval)
                            }
                            val position = game.scrollPosition()
                            // A jump older than airTime plus echoDelay can no longer lift either
                            // lane, so it is dropped.
                            game.jumps.removeAll { it + config.airTime + config.echoDelay < game.time }
                            val taps = config.taps
                            val speed = config.speed
                            val bossConfig = config.boss
                            // Obstacles, stones and scoring only run while taps remain. After the
                            // last tap the run goes on with nothing left to hit.
                            if (game.cursor < taps.size) {
                                val tap = taps[game.cursor]
                                // The current tap and the one after it, or just one near the end.
                                // Gap and spike checks look at both, so an obstacle that starts
                                // before the current tap is scored still counts.
                                val upcoming = taps.subList(game.cursor, min(game.cursor + 2, taps.size))
                                val heights = Lane.entries.map { lane ->
                                    game.laneHeight(game.time, if (lane == Lane.ECHO) config.echoDelay else 0.0)
                                }
                                val random = game.random
                                val stones = game.stones
                                val enemy = game.enemy
                                if (enemy != null && game.time > enemy.leaveAt) game.enemy = null
                                val spawnTime = game.time
                                // A new enemy is considered every 7 to 13 seconds, on a random
                                // lane. A spawn that finds no place for a stone still moves the
                                // next attempt forward.
                                if (spawnTime >= game.nextEnemy) {
                                    game.nextEnemy = random.nextDouble() * 6.0 + 7.0 + spawnTime
                                    val lane = if (random.nextBoolean()) Lane.ROBOT else Lane.ECHO
                                    val airTime = config.airTime
                                    // The echo replays the same taps echoDelay later, so its
                                    // obstacles sit echoDelay * speed further along. Stones are
                                    // only placed 2.35 to 6.5 seconds of travel ahead.
                                    val delayX = if (lane == Lane.ECHO) config.echoDelay * speed else 0.0
                                    val scroll = game.scrollPosition()
                                    val nearest = 2.35 * speed + scroll
                                    val farthest = 6.5 * speed + scroll
                                    // Share of the air time spent above the jump clearance.
                                    val above = sqrt(1.0 - bossConfig.fireballClearance / config.jumpHeight)
                                    // For a parabolic jump of peak jumpHeight, the figure is above
                                    // fireballClearance for the middle share "above" of its air
                                    // time.
                                    // For example, a clearance at 36 percent of the peak gives
                                    // above = 0.8, a riseEnd of 0.1 * airTime and a fallStart of
                                    // 0.9 * airTime.
                                    val riseEnd = (1.0 - above) * airTime / 2.0
                                    val candidates = ArrayList<Stone>()
                                    val fallStart = (1.0 + above) * airTime / 2.0
                                    // Looks at up to 9 pairs of consecutive taps, each with the
                                    // tap after it.
                                    val last = min(taps.lastIndex, game.cursor + 9)
                                    var index = game.cursor
                                    while (index < last) {
                                        val current = taps[index]
                                        index++
                                        val next = taps[index]
                                        // A LOW stone goes where any allowed jump timing is above
                                        // clearance, with 8 units of slack on each side. With
                                        // speed 200, airTime 0.5, tapWindowEndX 1000 and
                                        // tapWindowStartX 960, the window is 1018 to 1042 and the
                                        // stone lands at 1030.
                                        val lowStart = riseEnd * speed + current.tapWindowEndX + delayX + 8.0
                                        val lowEnd = fallStart * speed + current.tapWindowStartX + delayX - 8.0
                                        if (lowEnd >= lowStart) {
                                            val x = (lowStart + lowEnd) / 2.0
                                            if (nearest <= x && x <= farthest) {
                                                candidates.add(Stone(lane, FireHeight.LOW, x))
                                            }
                                        }
                                        // A HIGH stone goes where the figure is surely on the
                                        // ground: after the latest possible landing from this tap
                                        // and before the next tap's earliest jump.
                                        val highStart = airTime * speed + current.tapWindowEndX + delayX + 8.0
                                        val highEnd = next.tapWindowStartX + delayX - 8.0
                                        if (highEnd >= highStart) {
                                            val x = (highStart + highEnd) / 2.0
                                            if (nearest <= x && x <= farthest) {
                                                candidates.add(Stone(lane, FireHeight.HIGH, x))
                                            }
                                        }
                                    }
                                    // If no candidate fits, no enemy appears for this attempt.
                                    if (candidates.isNotEmpty()) {
                                        val shuffled = candidates.toMutableList()
                                        // A Fisher–Yates shuffle: set returns the old value at i,
                                        // which is written to j, so the two entries swap.
                                        for (i in shuffled.lastIndex downTo 1) {
                                            val j = random.nextInt(i + 1)
                                            shuffled[j] = shuffled.set(i, shuffled[j])
                                        }
                                        // A random number of the shuffled candidates is kept and
                                        // then sorted by impact position, so the last one is the
                                        // farthest.
                                        val picked = shuffled.take(random.nextInt()).sortedBy { it.impactX }
                                        stones.addAll(picked)
                                        val spawnedAt = game.time
                                        // The last stone is thrown 1.35 s before its impact, and
                                        // the enemy stays 0.7 s after that throw.
                                        val lastThrow = (picked.last().impactX - scroll) / speed + spawnedAt - 1.35
                                        game.enemy = Enemy(lane, game.time, lastThrow + 0.7)
                                        events.add(EventType.ENEMY)
                                    }
                                }
                                var hitLane: Lane? = null
                                for (stone in stones) {
                                    // A stone is thrown when its impact is under 1.35 s of travel
                                    // away. While invisible, a stone in that window is settled at
                                    // once and never thrown, so it can never hit.
                                    if (!stone.thrown && !stone.resolved && (stone.impactX - position) / speed < 1.35) {
                                        if (game.isInvisible()) {
                                            stone.resolved = true
                                            continue
                                        }
                                        stone.thrown = true
                                        events.add(EventType.STONE)
                                    }
                                    // A stone settles when the scroll position reaches its impact
                                    // point. Invisibility, a shield or flight in its lane make it
                                    // harmless.
                                    if (!stone.resolved && !(position < stone.impactX)) {
                                        stone.resolved = true
                                        if (!game.isInvisible() && !game.hasShield() && !game.isFlying(stone.lane)) {
                                            val height = heights[stone.lane.ordinal]
                                            // The same rule as fireballs: a HIGH stone hits a
                                            // figure above highFireballMaxJump, and a LOW stone
                                            // hits one at or below fireballClearance. Only the
                                            // first lane hit is kept.
                                            if (stone.height == FireHeight.HIGH) {
                                                if (!(height > bossConfig.highFireballMaxJump)) continue
                                            } else if (!(height <= bossConfig.fireballClearance)) {
                                                continue
                                            }
                                            if (hitLane == null) hitLane = stone.lane
                                        }
                                    }
                                }
                                // Settled stones are dropped only once they are behind the
                                // position.
                                stones.removeAll { it.resolved && it.impactX < position }
                                // A stone hit takes precedence. Gaps and spikes are only checked
                                // when no stone struck in this step.
                                if (hitLane == null) {
                                    for (lane in Lane.entries) {
                                        val ordinal = lane.ordinal
                                        // Being inside a gap uses strict bounds, while spikes
                                        // include both ends. Falling needs a height of exactly
                                        // 0.0, so a figure still in the air over a gap is fine.
                                        val inGap = upcoming.any { upcomingTap ->
                                            val gap = upcomingTap.gaps[ordinal]
                                            gap != null && position > gap.start && position < gap.end
                                        }
                                        val onSpikes = upcoming.any { upcomingTap ->
                                            val spike = upcomingTap.spikes[ordinal]
                                            spike != null && position >= spike.start && position <= spike.end
                                        }
                                        val fell = inGap && heights[ordinal] == 0.0
                                        // A shield protects against spikes but not against gaps.
                                        // Invisibility and flight protect against both.
                                        val spiked = onSpikes && heights[ordinal] <= config.spikeHeight && !game.hasShield()
                                        // The robot lane is checked first, so if both lanes die in
                                        // the same step, the robot is reported.
                                        if (!game.isInvisible() && !game.isFlying(lane) && (fell || spiked)) {
                                            game.phase = RunPhase.FINISHED
                                            val cause = if (fell) DeathCause.FELL else DeathCause.SPIKES
                                            game.outcome = Outcome(ResultKind.DIED, lane, cause, null, 8)
                                            events.add(EventType.HIT)
                                            continue@step
                                        }
                                        // A tap's obstacle in a lane is its gap, or otherwise its
                                        // spike. The lane counts as cleared once it is past the
                                        // end on the ground, invisible or flying, or at once when
                                        // the lane has no obstacle.
                                        val range = tap.gaps[ordinal] ?: tap.spikes[ordinal]
                                        val end = range?.end
                                        if (end == null || position >= end &&
                                            (heights[ordinal] == 0.0 || game.isInvisible() || game.isFlying(lane))
                                        ) {
                                            game.landed[ordinal] = true
                                        }
                                    }
                                    // A point needs both lanes cleared for the current tap. The
                                    // flags then reset for the next tap, and reaching the boss's
                                    // start score starts the boss right away.
                                    if (game.landed.all { it }) {
                                        game.score = tap.point
                                        game.cursor++
                                        game.landed = arrayListOf(false, false)
                                        events.add(EventType.POINT)
                                        if (game.score == bossConfig.unlockScore) game.startBoss()
                                    }
                                } else {
                                    game.phase = RunPhase.FINISHED
                                    game.outcome = Outcome(ResultKind.DIED, hitLane, DeathCause.STONE, null, 8)
                                    events.add(EventType.HIT)
                                }
                            }
                        }
                    }
                }
                // Every event queued by this frame, or by earlier calls such as a jump, produces
                // one sound and is then cleared. BOSS_FIGHT has no sound.
                for (event in events) {
                    when (event) {
                        EventType.JUMP -> sound.play("jump")
                        EventType.ECHO -> sound.play("echo")
                        EventType.POINT -> sound.play("point")
                        EventType.ITEM -> sound.play("item")
                        EventType.ITEM_END -> sound.play("item_end")
                        EventType.ENEMY -> sound.play("enemy")
                        EventType.STONE -> sound.play("stone")
                        EventType.HIT -> sound.play("hit")
                        EventType.BOSS_INTRO -> sound.play("boss_intro")
                        EventType.BOSS_FIGHT -> {}
                        EventType.FIREBALL -> sound.play("fireball")
                        EventType.EXPLOSION -> sound.play("explosion")
                        EventType.VICTORY -> sound.play("victory")
                    }
                    // A ranked run records its score as soon as a boss intro event is seen, with
                    // the boss not yet defeated.
                    if (event == EventType.BOSS_INTRO && ranked) {
                        storage.saveScore(runStartTime, game.score, false)
                    }
                }
                events.clear()
                // When a run ends, the result screen starts its delay from now and the save is
                // deleted. A ranked score is saved for a death or a boss victory, but not for a
                // boss hit.
                if (game.phase == RunPhase.FINISHED) {
                    screen = Screen.RESULT; resultTime = elapsedTime; (storage.savedRunFile as AtomicFile).delete()
                    if (ranked && (game.outcome.result == ResultKind.DIED || game.outcome.result == ResultKind.BOSS_DEFEATED)) {
                        storage.saveScore(runStartTime, game.score, game.outcome.result == ResultKind.BOSS_DEFEATED)
                    }
                    refresh()
                }
            }
        }
        // The canvas is stored for the helpers. After this point every coordinate is in design
        // units.
        this.canvas = canvas
        canvas.drawColor(0xff101a2b.toInt())
        canvas.save()
        canvas.translate(offsetX, offsetY)
        canvas.scale(scale, scale)
        // Clipping keeps the world inside the design area. The letterbox around it keeps the plain
        // background colour.
        canvas.clipRect(0f, 0f, designWidth, designHeight)
        fillRect(designWidth / 2f, designHeight / 2f, designWidth, designHeight, 0xff35b5f5.toInt(), 1f)
        drawWorld()
        // The boxes are cleared after drawWorld and before drawOverlay, so only the panels'
        // buttons are registered.
        hitBoxes.clear()
        drawOverlay()
        if (selectedHit in hitBoxes.indices) {
            val box = hitBoxes[selectedHit].bounds
            shapePaint.color = highlightColor
            shapePaint.style = Paint.Style.STROKE
            shapePaint.strokeWidth = 2f
            canvas.drawRect(box.left, designHeight - box.bottom, box.right, designHeight - box.top, shapePaint)
            shapePaint.style = Paint.Style.FILL
        }
        canvas.restore()
        // Keeps frames coming only while animating. Otherwise the view redraws on demand.
        if (animating) postInvalidateOnAnimation()
    }
    /**
     * Maps a design x onto the 220-unit track and clamps it. For example, x = 235 gives (235 - 70)
     * / 220 = 0.75. Music is applied right away, while the sound-effects volume is only stored.
     */
    private fun updateVolumeSlider(id: String, x: Float) {
        val value = ((x - (designWidth / 2f - 110f)) / 220f).coerceIn(0f, 1f)
        if (id == "slider_music") {
            (sound.settings.prefs as SharedPreferences).edit().putFloat("musicVolume", value).apply()
            sound.applyMusicVolume()
        } else {
            (sound.settings.prefs as SharedPreferences).edit().putFloat("sfxVolume", value).apply()
        }
        invalidate()
    }
    /**
     * The D-pad centre and space act as the tap: they jump while playing and start a run from the
     * menu. They are consumed on every screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
            when (screen) {
                Screen.PLAYING -> game.jump()
                Screen.MENU -> startGame()
                else -> {
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Converts the touch to design coordinates with y upward, the inverse of the mapping onDraw
     * applies.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = (event.x - offsetX) / scale
        val y = designHeight - (event.y - offsetY) / scale
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The topmost button wins. A slider starts a drag, and any other button runs its
                // action.
                val hit = hitBoxes.lastOrNull { it.bounds.contains(x, y) }
                if (hit != null) {
                    if (hit.id.startsWith("slider_")) {
                        activeSlider = hit.id
                        updateVolumeSlider(hit.id, x)
                    } else {
                        handleAction(hit.id)
                    }
                } else if (screen == Screen.PLAYING && overlay == Overlay.NONE) {
                    // Any touch that misses every button jumps, but only while playing with no
                    // overlay.
                    game.jump()
                }
                return true
            }
            // A drag keeps adjusting the same slider even outside its box. Without an active
            // slider, movement does nothing.
            MotionEvent.ACTION_MOVE -> activeSlider?.let { updateVolumeSlider(it, x) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activeSlider = null
                // Ending a gesture reports a click, so accessibility services see the view as
                // clickable.
                performClick()
            }
        }
        return true
    }
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
    /**
     * Paints the background layers, the lanes, the figures, the pickups, the enemy and stones, the
     * boss and the HUD. World x maps to screen x as worldX - distance + 74, so the figures stand
     * at x = 74.
     */
    private fun drawWorld() {
        val distance = game.scrollPosition().toFloat()
        val bossMode = game.boss
        // Three clouds scroll at 0.12 of the world speed plus 4 units per second and wrap over a
        // 450-unit span, from -45 to 405. Three 360-unit ground tiles scroll at 0.3 of the world
        // speed.
        repeat(3) { index ->
            val cloudX = (index * 150 + 65) - 0.12f * distance - elapsedTime.toFloat() * 4f
            val span = designWidth + 90f
            drawSprite("cloud", (cloudX % span + span) % span - 45f, (0.84f - 0.08f * index) * designHeight, 3f)
            drawSprite("ground", index * 360f - 0.3f * distance % 360f + 180f, 56f, 2f)
        }
        // Obstacles are drawn only for the taps from 3 before the cursor to 5 after it.
        val firstRender = (game.cursor - 3).coerceAtLeast(0)
        val lastRender = (game.cursor + 5).coerceAtMost(config.taps.size)
        Lane.entries.forEach { lane ->
            val laneIndex = lane.ordinal
            val y = laneY[laneIndex]
            var drawnEnd = -32f
            // Outside the boss, solid platform runs are drawn between gaps, starting off-screen at
            // -32. During the boss, each lane is one unbroken platform.
            if (bossMode == null) {
                for (index in firstRender until lastRender) {
                    val gap = config.taps[index].gaps[laneIndex] ?: continue
                    val left = gap.start.toFloat() - distance + 74f
                    // Gaps are assumed to be in order, so the first one past the right edge ends
                    // the loop.
                    if (left > designWidth + 32f) break
                    drawPlatform(drawnEnd, left, y, distance)
                    drawnEnd = gap.end.toFloat() - distance + 74f
                }
                for (index in firstRender until lastRender) {
                    val spike = config.taps[index].spikes[laneIndex] ?: continue
                    val left = spike.start.toFloat() - distance + 74f
                    val width = (spike.end - spike.start).toFloat()
                    if (left > designWidth + 10f || left + width < -10f) continue
                    // At least 2 spike bitmaps, each about 9 units wide, are stretched across the
                    // spike range up to spikeHeight.
                    val count = max(2, (width / 9f).roundToInt())
                    val spikeBitmap = bitmaps.getValue("spike")
                    repeat(count) { position ->
                        val x1 = left + width * position / count
                        val x2 = left + width * (position + 1) / count
                        canvas.drawBitmap(spikeBitmap, null, RectF(x1, designHeight - y - config.spikeHeight.toFloat(), x2, designHeight - y), shapePaint)
                    }
                }
            }
            // Closes each lane with a platform from the last gap's end to beyond the right edge.
            drawPlatform(drawnEnd, designWidth + 32f, y, distance)
        }
        Lane.entries.forEach { lane ->
            val laneIndex = lane.ordinal
            val flight = game.isFlying(lane)
            // A flying figure hovers about 39 units up with a small wobble. Otherwise its height
            // comes from the jump state, with the echo delayed by echoDelay.
            val height = if (flight) {
                39.0 + sin(elapsedTime * 6.0) * 2.0
            } else {
                game.laneHeight(game.time, if (lane == Lane.ECHO) config.echoDelay else 0.0)
            }
            val y = laneY[laneIndex] + height.toFloat()
            var alpha = if (game.isInvisible()) 0.31f else 1f
            // Pose 2 is airborne. On the ground, poses 0 and 1 alternate ten times per simulated
            // second while playing, and otherwise pose 0 is held.
            var pose = when {
                height > 0.0 -> 2
                game.phase == RunPhase.PLAYING -> (game.time * 10.0).toInt() % 2
                else -> 0
            }

            val dyingLane = screen == Screen.RESULT && game.outcome.lane == lane &&
                    game.outcome.result in listOf(ResultKind.DIED, ResultKind.BOSS_HIT)
            var drawY = y
            if (dyingLane) {
                val age = elapsedTime - resultTime
                if (game.outcome.result == ResultKind.DIED && game.outcome.cause == DeathCause.FELL) {
                    // A figure that fell drops 700 * age² units. After 0.5 s that is 175 units.
                    drawY -= (700.0 * age * age).toFloat()
                    pose = 2
                } else {
                    // Any other death or boss hit blinks the figure between full and quarter
                    // opacity, seven times per second.
                    alpha = if ((age * 14.0).toInt() % 2 == 0) 1f else 0.25f
                    pose = 2
                }
            }
            drawSprite(if (laneIndex == 0) "robot$pose" else "echo$pose", 74f, drawY + 17f, 2f, alpha)
            if (game.hasShield()) drawSprite("shield", 74f, drawY + 17f, 2f, (0.75 + sin(elapsedTime * 10.0) * 0.25).toFloat())
            if (flight) { drawSprite("wing", 56f, drawY + 20f, 2f); drawSprite("wing", 92f, drawY + 20f, 2f, mirror = true) }
        }
        // The upcoming pickup appears 1.25 s before it is due and slides from x ≈ 315 to the
        // figures at x = 74.
        val itemTime = game.nextItem - game.time
        if (bossMode == null && screen != Screen.MENU && game.phase != RunPhase.READY && itemTime in 0.0..1.25) {
            drawSprite("item_${game.nextItemType.name.lowercase()}", 74f + (itemTime * 193.0).toFloat(), laneY[0] + 36f + sin(elapsedTime * 8.0).toFloat() * 2f)
        }
        if (bossMode == null && screen != Screen.MENU) {
            game.enemy?.let { enemy ->
                val alpha = min(1.0, min((game.time - enemy.appearAt) / 0.3, (enemy.leaveAt - game.time) / 0.3)).toFloat()
                // The enemy fades in over 0.3 s after appearing and fades out over the last 0.3 s
                // before leaving.
                drawSprite("enemy", designWidth - 30f, laneY[enemy.lane.ordinal] + 74f + sin(elapsedTime * 4.0).toFloat() * 4f, 2.5f, alpha)
            }
            game.stones.filter { it.thrown }.forEach { stone ->
                val time = (stone.impactX - game.scrollPosition()) / config.speed
                val restY = laneY[stone.lane.ordinal] + if (stone.height == FireHeight.HIGH) 44f else 9f
                // A thrown stone starts at the enemy's height. arrival runs from 1 at 1.35 s
                // before impact down to 0 at 1.0 s, after which the stone travels at its resting
                // height.
                val arrival = max(0.0, (time - 1.0) / 0.35).toFloat()
                drawSprite(
                    "stone", 74f + (time * 205.0).toFloat(), restY + (laneY[stone.lane.ordinal] + 74f - restY) * arrival, 2.5f,
                    rotation = (-time * 9.0 * 180.0 / PI).toFloat()
                )
            }
        }
        game.boss?.let { active ->
            val age = game.time - active.start
            if (age < config.boss.introSeconds) {
                fillRect(designWidth / 2f, designHeight / 2f, designWidth, designHeight, 0xff291a42.toInt(), 0.47f)
                // During the intro, the screen is tinted and the boss rises 175 units while
                // growing from scale 1.05 to 1.4 over 1.3 s. The warning label is hidden one
                // quarter of every second.
                drawMascot(designWidth / 2f, laneY[0] - 97f + 175f * (age / 1.3).coerceAtMost(1.0).toFloat(), 1.05f + 0.35f * (age / 1.3).coerceAtMost(1.0).toFloat(), 1f)
                if ((age * 4.0).toInt() % 4 != 3) drawLabel(localize("ACHTUNG: ENDBOSS", "WARNING: FINAL BOSS"), designWidth / 2f, laneY[0] - 60f, 0xff703343.toInt(), 12f)
            } else {
                val defeatedAt = active.defeatedAt
                if (defeatedAt == null) {
                    drawMascot(
                        designWidth - 60f + sin(age * 2.1).toFloat() * 20f,
                        laneY[0] + 80f + sin(age * 5.0).toFloat() * 4f,
                        0.8f,
                        1f
                    )
                    drawLabel(localize("ORANGE: SPRINGEN  VIOLETT: BODEN", "ORANGE: JUMP  VIOLET: STAY DOWN"), designWidth / 2f, max(lineGap + 30f, 60f), 0xff3d375e.toInt(), 11f)
                    // Only fireballs not yet dodged are drawn. The break assumes impact times are
                    // in order, so the first one 1.35 s or more away ends the loop.
                    for (index in active.dodged until config.boss.fireballs.size) {
                        val fireball = config.boss.fireballs[index]
                        val seconds = fireball.impactSeconds - age
                        if (seconds >= 1.35) break
                        val x = 74f + (seconds * 205.0).toFloat()
                        // HIGH fireballs fly higher and use the violet palette, and LOW ones use
                        // the orange palette, matching the legend above.
                        val floor = laneY[fireball.lane.ordinal] + if (fireball.height == FireHeight.HIGH) 46f else 12f
                        val colors = if (fireball.height == FireHeight.HIGH) listOf(0xae72f0, 0x512f82, 0x9a5fe4, 0xefe2ff) else listOf(0xf97b24, 0xad3340, 0xff6a2d, 0xffdf67)
                        val parts = listOf(listOf(3, -5, 17, 10), listOf(-11, -9, 22, 18), listOf(-8, -7, 17, 14), listOf(-4, -4, 9, 8))
                        parts.forEachIndexed { i, p -> fillRect(x + p[0] + p[2] / 2f, floor - p[1] - p[3] / 2f, p[2].toFloat(), p[3].toFloat(), 0xff000000.toInt() or colors[i], 1f) }
                    }
                } else {
                    val seconds = game.time - defeatedAt
                    val mascotX = designWidth - 60f
                    val mascotY = laneY[0] + 80f
                    // For 0.9 s after defeat, the boss shakes, grows and flickers. Then a white
                    // flash fades within about 0.21 s while 18 sparks fly outward, fall and fade
                    // by 1.2 s.
                    if (seconds < 0.9) {
                        drawMascot(
                            mascotX + sin(seconds * 95.0).toFloat() * 5f,
                            mascotY + cos(seconds * 80.0).toFloat() * 4f,
                            0.8f + seconds.toFloat() * 0.35f,
                            if ((seconds * 18).toInt() % 2 == 0) 1f else 0.4f
                        )
                    } else {
                        val after = seconds - 0.9
                        fillRect(designWidth / 2f, designHeight / 2f, designWidth, designHeight, accentColor, (0.85 - after * 4.0).coerceAtLeast(0.0).toFloat())
                        repeat(18) { index ->
                            val angle = (index * 2 * PI) / 18.0 + (index % 3) * 0.2
                            val reach = (150 + (index % 4) * 55) * after
                            fillRect(mascotX + (cos(angle) * reach).toFloat(), mascotY + (sin(angle) * reach - 120.0 * after * after).toFloat(), 8f, 8f, if (index % 2 == 0) highlightColor else warnColor, (1.0 - after / 1.2).coerceAtLeast(0.0).toFloat())
                        }
                    }
                }
            }
        }
        // The current score is drawn in glyph sprites near the top during the run, but not during
        // the boss.
        if (bossMode == null && screen != Screen.MENU) drawLogo(game.score.toString(), designWidth / 2f, designHeight - margin - 62f)
        game.effect?.takeIf { bossMode == null && screen != Screen.MENU }?.let { effect ->
            val (text, color) = when (effect.type) {
                ItemType.FLIGHT -> localize("Fliegen", "Flight") to 0x224c91
                ItemType.INVISIBILITY -> localize("Unsichtbarkeit", "Invisibility") to 0x4a3981
                ItemType.SHIELD -> localize("Schild", "Shield") to 0x305b3c
            }
            // The remaining seconds are rounded up, so 2.1 s shows as 3 s.
            val remaining = ceil(max(0.0, effect.end - game.time)).toInt()
            drawLabel("$text $remaining s", designWidth / 2f, designHeight - margin - 112f, color or 0xff000000.toInt(), 12f)
        }
    }
}
