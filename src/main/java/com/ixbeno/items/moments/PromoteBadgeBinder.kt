/*
 * Shows or hides the promote tag under thisRun. When shown, it styles the tag from the view
 * model's current model: ad moments get the promote text, background and color, and other moments
 * get the recommend set.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds

class PromoteBadgeBinder(
    private val thisRun: View,
    private val viewModel: ItemMomentsBaseViewModel<*>
) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        if (visible) {
            thisRun.findViewById<TextView>(ViewIds.promoteTag).visibility = View.VISIBLE
            // currentModel() is cast to ItemMomentsModel, and any other type throws
            // ClassCastException; it is read only when the tag is shown.
            val itemMomentsModel = viewModel.currentModel() as ItemMomentsModel
            if (itemMomentsModel.isAd) {
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setText(R.string.promote)
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setBackgroundResource(R.drawable.bg_moments_promote)
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setTextColor(ResourceUtils.getColor(R.color.promote_color))
            } else {
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setText(R.string.recommend)
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setBackgroundResource(R.drawable.bg_moments_recommend)
                thisRun.findViewById<TextView>(ViewIds.promoteTag).setTextColor(ResourceUtils.getColor(R.color.recommend_color))
            }
        } else {
            // INVISIBLE keeps the tag's space, and its text and style stay as last set.
            thisRun.findViewById<TextView>(ViewIds.promoteTag).visibility = View.INVISIBLE
        }
    }
}
