/*
 * Exposes the buttons GameView drew in its last frame as virtual accessibility views: one child a
 * hit box, id = its index, with the box's label, Button class and screen bounds. Clicking a child
 * runs the button's action; accessibility focus on one makes GameView draw its highlight frame.
 */
package unnamed

import android.graphics.Rect
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import com.telrovex.game.MainActivity
import kotlin.math.roundToInt

/**
 * Virtual ids are positions in view.hitBoxes, read afresh on each request, so an id means whatever
 * box sits at that index when the service asks.
 */
class AccessibilityHelper(private val view: GameView, private val activity: MainActivity) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? {
        // The host node takes the view's own info, then lists one virtual child per current hit
        // box, numbered from 0 to size minus 1.
        if (virtualViewId == HOST_VIEW_ID) {
            val host = AccessibilityNodeInfo(view)
            view.onInitializeAccessibilityNodeInfo(host)
            view.hitBoxes.indices.forEach { host.addChild(view, it) }
            return host
        }
        // An id past the end, for instance after the buttons changed, yields no node instead of an
        // index error.
        val hit = view.hitBoxes.getOrNull(virtualViewId) ?: return null
        val node = AccessibilityNodeInfo(view, virtualViewId)
        node.setParent(view)
        node.packageName = activity.packageName
        node.className = "android.widget.Button"
        node.text = hit.label
        node.contentDescription = hit.label
        // Design units, y upward, mapped to pixels as onDraw does, then moved onto the screen.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Rows flip because design y grows upward: with designHeight 100, scale 2, offsetY 5 and a
        // box from 10 to 30, the pixel top is 5 + 70 × 2 = 145 and the bottom is 5 + 90 × 2 = 185.
        val bounds = Rect(
            (view.offsetX + hit.bounds.left * view.scale).roundToInt(),
            (view.offsetY + (view.designHeight - hit.bounds.bottom) * view.scale).roundToInt(),
            (view.offsetX + hit.bounds.right * view.scale).roundToInt(),
            (view.offsetY + (view.designHeight - hit.bounds.top) * view.scale).roundToInt()
        )
        // getLocationOnScreen gives the view's top-left corner in screen pixels; adding it turns
        // view-local bounds into the screen bounds the node needs.
        bounds.offset(location[0], location[1])
        node.setBoundsInScreen(bounds)
        node.isEnabled = true
        node.isClickable = true
        node.isFocusable = true
        node.isVisibleToUser = true
        // Focus lives in the view's single selectedHit, so at most one child reports itself
        // focused.
        node.isAccessibilityFocused = view.selectedHit == virtualViewId
        node.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
        // Only the action that changes the current focus state is offered.
        node.addAction(
            if (node.isAccessibilityFocused) AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS
            else AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS
        )
        return node
    }

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        if (virtualViewId == HOST_VIEW_ID) return view.performAccessibilityAction(action, arguments)
        val hit = view.hitBoxes.getOrNull(virtualViewId) ?: return false
        when (action) {
            // A click runs the box's own id through the view, not its index.
            AccessibilityNodeInfo.ACTION_CLICK -> view.handleAction(hit.id)
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS -> {
                view.selectedHit = virtualViewId
                view.invalidate()
                send(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, hit.label)
            }
            AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS -> {
                // Clearing focus from a child that is not the selected one fails and leaves the
                // selection as it is.
                if (view.selectedHit != virtualViewId) return false
                view.selectedHit = -1
                view.invalidate()
                send(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, hit.label)
            }
            else -> return false
        }
        return true
    }

    private fun send(virtualViewId: Int, type: Int, label: String) {
        // No event is built when accessibility is off or the manager is missing.
        if (activity.getSystemService(AccessibilityManager::class.java)?.isEnabled != true) return
        val event = AccessibilityEvent(type)
        event.setSource(view, virtualViewId)
        event.packageName = activity.packageName
        event.className = "android.widget.Button"
        event.text.add(label)
        // The event goes out through the parent, so a view without a parent sends nothing.
        view.parent?.requestSendAccessibilityEvent(view, event)
    }
}
