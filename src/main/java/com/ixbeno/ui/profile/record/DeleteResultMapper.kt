/*
 * Turns any dialog action that reaches it into ClickDelete and ignores the input, so filtering
 * must happen before it.
 */
package com.ixbeno.ui.profile.record

import com.torririx.base.dialog.DialogAction
import com.ixbeno.utils.ClickDelete
import io.reactivex.functions.Function

internal object DeleteResultMapper : Function<DialogAction, ClickDelete> {
    override fun apply(it: DialogAction): ClickDelete {
        return ClickDelete
    }
}
