/*
 * Stops the nearest ViewPager ancestor from intercepting this list's touches, so the pager does
 * not take gestures the list should handle. The ancestor is looked up on the first touch and
 * stored.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class TouchRecyclerView(context: Context, attributes: AttributeSet) : RecyclerView(context, attributes) {

    private var viewPager: ViewPager? = null
    private var viewPagerSearched: Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var viewPager = this.viewPager
        // viewPagerSearched makes the walk happen only once, even when no ViewPager ancestor is
        // found.
        if (viewPager == null && !viewPagerSearched) {
            var parent: ViewParent? = this
            while (parent != null && parent !is ViewPager) {
                parent = parent.parent
            }
            if (parent is ViewPager) {
                viewPager = parent
                this.viewPager = parent
            }
            viewPagerSearched = true
        }
        // Called on every touch event, because the request only covers the current gesture.
        viewPager?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
