/*
 * Shows the play ImageView under thisRun for true and makes it GONE for false.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.ixbeno.ViewIds

class PlayIconBinder(
    private val thisRun: View
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        thisRun.findViewById<ImageView>(ViewIds.play).visibility = if (it) View.VISIBLE else View.GONE
    }
}
