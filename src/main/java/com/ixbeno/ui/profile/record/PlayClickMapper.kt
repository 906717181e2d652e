/*
 * Turns every click signal, which is a Unit, into the ClickPlay action.
 */
package com.ixbeno.ui.profile.record

import com.ixbeno.utils.ClickPlay
import io.reactivex.functions.Function

internal object PlayClickMapper : Function<Unit, ClickPlay> {
    override fun apply(it: Unit): ClickPlay {
        return ClickPlay
    }
}
