/*
 * Stateless predicate that passes only ShowRegisterDate events whose show flag is false, that is,
 * hide requests.
 */
package com.ixbeno.items.profile

import com.ixbeno.utils.ShowRegisterDate
import io.reactivex.functions.Predicate

object HiddenRegisterDatePredicate : Predicate<ShowRegisterDate> {
    override fun test(it: ShowRegisterDate): Boolean {
        return !it.show
    }
}
