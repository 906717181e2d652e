package com.ixbeno.ui.profile.record

import com.ixbeno.utils.ContextValue
import io.reactivex.functions.Predicate

/**
 * Passes touch-down events only (value 0), so a prompt opens once per press.
 */
object TouchDownFilter : Predicate<ContextValue> {
    override fun test(it: ContextValue): Boolean {
        return it.value == 0  /*down*/
    }

}
