/*
 * Switches the time row between two states. When visible, the dot image is shown and the time
 * label has no compound drawable. Otherwise the dot is GONE and the label gets ic_moment_time at
 * its start. Each branch sets visibility, drawable and padding, so a recycled view keeps nothing
 * from its previous state.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.setCompoundDrawablesWithBounds

internal class DotVisibilityBinder(private val rootView: View) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        if (visible) {
            rootView.findViewById<ImageView>(ViewIds.dot).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.time).setCompoundDrawablesWithBounds(null, null, null, null)
            // Padding is reset together with removing the drawable, so no gap is left where the
            // icon was.
            rootView.findViewById<TextView>(ViewIds.time).compoundDrawablePadding = 0
        } else {
            rootView.findViewById<ImageView>(ViewIds.dot).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.time).setCompoundDrawablesWithBounds(ResourceUtils.getDrawable(R.mipmap.ic_moment_time), null, null, null)
            // toInt() truncates any fractional pixel from the 4dp conversion.
            rootView.findViewById<TextView>(ViewIds.time).compoundDrawablePadding = ResourceUtils.dpToPx(4).toInt()
        }
    }
}
