/*
 * Reduces a touch event to its action code, such as down, move or up.
 */
package com.ixbeno.ui.profile.record

import android.view.MotionEvent
import io.reactivex.functions.Function

internal object MotionEventActionMapper : Function<MotionEvent, Int> {
    override fun apply(it: MotionEvent): Int {
        return it.action
    }
}
