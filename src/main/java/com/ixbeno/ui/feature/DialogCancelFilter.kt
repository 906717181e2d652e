package com.ixbeno.ui.feature

import com.torririx.base.dialog.DialogAction
import io.reactivex.functions.Predicate

/**
 * Passes only DialogAction.POSITIVE; every other result is dropped.
 */
object DialogCancelFilter : Predicate<DialogAction> {
    override fun test(it: DialogAction): Boolean = it == DialogAction.POSITIVE
}
