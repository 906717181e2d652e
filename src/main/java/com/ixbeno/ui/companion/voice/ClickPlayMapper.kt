package com.ixbeno.ui.companion.voice

import com.ixbeno.utils.SimpleAction
import io.reactivex.functions.Function

/**
 * Drops the Unit payload and always returns the same SimpleAction.
 */
object ClickPlayMapper : Function<Unit, SimpleAction> {
    override fun apply(it: Unit): SimpleAction {
        return SimpleAction
    }
}
