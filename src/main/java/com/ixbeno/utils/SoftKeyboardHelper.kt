/*
 * Tracks the window's visible height through a global layout listener and sizes the first content
 * child to match it. attach needs the content view already set, because it takes child 0 of
 * android.R.id.content and casts that child's params to FrameLayout.LayoutParams. detach
 * unregisters the listener and drops the view. lastVisibleHeight lets layout passes with an
 * unchanged height skip all work.
 */
package com.ixbeno.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

// Resizes the activity content to the visible window area when the soft keyboard shows or hides.
class SoftKeyboardHelper {

    private var contentView: View? = null
    private var contentParams: FrameLayout.LayoutParams? = null
    private var lastVisibleHeight: Int = 0

    private fun getVisibleHeight(): Int {
        val r = Rect()
        contentView?.getWindowVisibleDisplayFrame(r)
        // With a null content view, the Rect stays all zeros and this returns 0.
        return r.bottom - r.top
    }

    private fun adjustContentHeight() {
        val visibleHeight = getVisibleHeight()
        if (visibleHeight != lastVisibleHeight) {
            val screenHeight = contentView?.rootView?.height ?: 0
            val heightDiff = screenHeight - visibleHeight

            // A gap larger than a quarter of the root height counts as a keyboard. For example,
            // root 2000 with visible 1200 gives a gap of 800, which is over 500, so the height
            // becomes 1200. A gap of 100 restores the full 2000.
            if (heightDiff > (screenHeight / 4)) {
                //键盘弹起
                contentParams?.height = screenHeight - heightDiff
            } else {
                //键盘隐藏
                contentParams?.height = screenHeight
            }
            // requestLayout starts another layout pass, which returns early because
            // lastVisibleHeight already equals the new height.
            contentView?.requestLayout()
            lastVisibleHeight = visibleHeight
        }
    }

    fun detach() {
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        contentView = null
    }

    /**
     * A single instance is kept so that detach removes the same listener that attach added.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustContentHeight() }

    fun attach(activity: Activity) {
        contentView = (activity.findViewById(android.R.id.content) as ViewGroup).getChildAt(0)
        contentView?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(layoutListener)

        }
        contentParams = (contentView?.layoutParams as FrameLayout.LayoutParams?)
    }


}
