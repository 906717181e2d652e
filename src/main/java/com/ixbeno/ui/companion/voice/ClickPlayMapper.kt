/*
 * Turns each Unit click event into the single ClickPlay action.
 */
package com.ixbeno.ui.companion.voice

import com.ixbeno.utils.ClickPlay
import io.reactivex.functions.Function

object ClickPlayMapper : Function<Unit, ClickPlay> {
    override fun apply(it: Unit): ClickPlay {
        return ClickPlay
    }
}
