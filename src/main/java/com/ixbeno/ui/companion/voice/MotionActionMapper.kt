/*
 * Reduces a touch MotionEvent to its raw action code, such as down, move or up.
 */
package com.ixbeno.ui.companion.voice

import android.view.MotionEvent
import io.reactivex.functions.Function

object MotionActionMapper : Function<MotionEvent, Int> {
    override fun apply(it: MotionEvent): Int {
        return it.action
    }
}
