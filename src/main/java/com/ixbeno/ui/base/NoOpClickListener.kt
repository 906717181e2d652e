/*
 * Click listener that ignores clicks, so the view it is set on still consumes them.
 */
package com.ixbeno.ui.base

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // no operation
    }
}
