/*
 * Driven by handleTouch, which the page feeds its touch events once setViews has given it the
 * views to move. A drag begins on a move past the touch slop that is mostly vertical and heads in
 * the set direction. From then on the child follows the finger and progress goes to the listener.
 * On release the helper either asks the listener to close or animates the child back.
 */
package com.ixbeno.utils

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Drag-to-close for a full-screen page: dragging the child view in the close direction moves and
 * shrinks it and fades the parent's background; let go past a fifth of the screen it closes,
 * otherwise it springs back.
 */
class DragCloseHelper(private val activity: Activity) {

    enum class CloseDirection { SlipUp, SlipDown }

    interface DragCloseListener {
        fun shouldIntercept(): Boolean
        fun onDragStart()
        fun onDragProgress(dx: Float, dy: Float, progress: Float)
        fun onClose(fromDrag: Boolean)
        fun onDragEnd()
    }

    private var direction = CloseDirection.SlipDown
    private var enabled = true
    private var parent: View? = null
    private var child: View? = null
    private var listener: DragCloseListener? = null
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setCloseDirection(direction: CloseDirection) {
        this.direction = direction
    }

    fun setEnableDrag(enable: Boolean) {
        enabled = enable
    }

    fun setViews(parent: View, child: View) {
        this.parent = parent
        this.child = child
    }

    fun setListener(listener: DragCloseListener) {
        this.listener = listener
    }

    /** True while a drag gesture is being handled (the event is consumed). */
    fun handleTouch(event: MotionEvent): Boolean {
        val target = child ?: return false
        // shouldIntercept is asked on every event, so the listener can hand a gesture to an inner
        // view at any time.
        if (!enabled || listener?.shouldIntercept() == true) return false
        when (event.actionMasked) {
            // Raw screen coordinates, so the offsets do not shift as the child itself moves; a
            // down event is never consumed.
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                val towardClose = if (direction == CloseDirection.SlipUp) dy < 0 else dy > 0
                if (!dragging && towardClose && abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    dragging = true
                    listener?.onDragStart()
                }
                if (dragging) {
                    // Example: a 2000 px screen and dy 500 give progress 0.25, scale 0.875 and
                    // background alpha 191.
                    val progress = (abs(dy) / screenHeight()).coerceIn(0f, 1f)
                    target.translationX = dx
                    target.translationY = dy
                    target.scaleX = 1f - progress / 2
                    target.scaleY = 1f - progress / 2
                    parent?.background?.alpha = (255 * (1f - progress)).toInt()
                    listener?.onDragProgress(dx, dy, progress)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    val dy = event.rawY - downY
                    listener?.onDragEnd()
                    // On a 2000 px screen the drag must pass 400 px. The close itself is left to
                    // the listener.
                    if (abs(dy) > screenHeight() / 5) {
                        listener?.onClose(true)
                    } else {
                        target.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).start()
                        parent?.background?.alpha = 255
                    }
                    return true
                }
            }
        }
        // Moves before a drag starts and every down event fall through, so taps and scrolls still
        // reach the views.
        return false
    }

    /**
     * Kept at least 1 so progress never divides by zero.
     */
    private fun screenHeight() = activity.resources.displayMetrics.heightPixels.toFloat().coerceAtLeast(1f)
}
