/*
 * Sets the image of the more icon under thisRun: the delete icon for true, the report icon for
 * false.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ReportDeleteIconBinder(
    private val thisRun: View
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        thisRun.findViewById<ImageView>(ViewIds.moreIcon).setImageResource(
            if (it) R.mipmap.ic_moment_delete else R.mipmap.ic_moment_report
        )
    }
}
