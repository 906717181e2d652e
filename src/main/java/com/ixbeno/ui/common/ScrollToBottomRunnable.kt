/*
 * Scrolls the list to the clicked comment's position, placing that item's start at the list height
 * minus 56 dp minus the anchor's bottom.
 */
package com.ixbeno.ui.common

import androidx.recyclerview.widget.LinearLayoutManager
import com.torririx.base.util.ex.ResourceUtils
import com.ixbeno.utils.ClickMomentComment

class ScrollToBottomRunnable(
        private val manager: LinearLayoutManager,
        private val comment: ClickMomentComment,
        private val activity: UserProfileActivity
) : Runnable {
    override fun run() {
        // Example: with a height of 1000 px, 56 dp at 168 px and an anchor bottom of 300, the
        // offset is 532 px.
        manager.scrollToPositionWithOffset(
                comment.position,
                -ResourceUtils.dpToPx(56).toInt() - comment.anchor.bottom + activity.recyclerView.height
        )
    }
}
