/*
 * Passes only the value 1, so an upload is sent on that event and not on 0.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Predicate

object UploadTriggerFilter : Predicate<Int> {
    override fun test(it: Int): Boolean {
        return it == 1
    }

}
