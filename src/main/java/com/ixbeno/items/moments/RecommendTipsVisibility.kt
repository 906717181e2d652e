/*
 * Shows or hides the recommendTips image. Hiding uses INVISIBLE, not GONE, so the image keeps its
 * layout space and nearby views don't shift.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.ixbeno.ViewIds

internal class RecommendTipsVisibility(private val rootView: View) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        rootView.findViewById<ImageView>(ViewIds.recommendTips).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
