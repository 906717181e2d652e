/*
 * Passes only DialogAction.POSITIVE, so a delete confirmation goes on only when the user accepts
 * it.
 */
package com.ixbeno.ui.profile.record

import com.torririx.base.dialog.DialogAction
import io.reactivex.functions.Predicate

internal object DeletePositiveFilter : Predicate<DialogAction>{
    override fun test(it: DialogAction): Boolean {
        return it==DialogAction.POSITIVE
    }
}
