/*
 * A vertical, non-reversed linear layout whose canScrollVertically always returns false, so the
 * list never scrolls vertically.
 */
package com.ixbeno.ui.tapit

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NonScrollingLayoutManager internal constructor(context: Context?): LinearLayoutManager(context, VERTICAL, false) {
    override fun canScrollVertically(): Boolean { return false }
}
