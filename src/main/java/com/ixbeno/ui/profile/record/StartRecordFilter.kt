package com.ixbeno.ui.profile.record

import com.ixbeno.utils.ContextValue
import io.reactivex.functions.Predicate

/**
 * Recording starts on touch down only (value 0); release is handled by stopRecord.
 */
object StartRecordFilter : Predicate<ContextValue> {
    override fun test(it: ContextValue): Boolean {
        return it.value == 0 //down
    }

}
