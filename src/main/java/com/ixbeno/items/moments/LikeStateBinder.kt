/*
 * Shows a like state under thisRun: the like icon's selected flag follows the boolean, and the
 * count text uses color c108 when selected and c5 otherwise.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds

class LikeStateBinder(
    private val thisRun: View
) : Function1<Boolean, Unit> {
    override fun invoke(selected: Boolean) {
        thisRun.findViewById<ImageView>(ViewIds.likeIcon).isSelected = selected
        thisRun.findViewById<TextView>(ViewIds.likeCountText).setTextColor(ResourceUtils.getColor(if (selected) R.color.c108 else R.color.c5))
    }
}
