package com.ixbeno.ui.feature

import com.torririx.base.dialog.DialogResult
import io.reactivex.functions.Predicate

/**
 * Passes only DialogResult.Confirm; every other result is dropped.
 */
object DialogNoFilter : Predicate<DialogResult> {
    override fun test(it: DialogResult): Boolean = it == DialogResult.Confirm
}
