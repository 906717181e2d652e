/*
 * Scrolls the list to the event's position, placing that item's start at the list height minus 56
 * dp minus the event's top.
 */
package com.ixbeno.ui.common

import androidx.recyclerview.widget.LinearLayoutManager
import com.torririx.base.util.ex.ResourceUtils
import com.ixbeno.utils.ClickItemMomentsCommentModel

class ScrollToOffsetRunnable(
    private val manager: LinearLayoutManager,
    private val event: ClickItemMomentsCommentModel,
    private val activity: UserProfileActivity
) : Runnable {

    override fun run() {
        // The offset is measured from the list's top. Example: with a height of 900 px, 56 dp at
        // 147 px and a top of 200, the offset is 553 px.
        manager.scrollToPositionWithOffset(
            event.position,
            -ResourceUtils.dpToPx(56).toInt() - event.top + activity.recyclerView.height
        )
    }
}
