/*
 * Builds a dialog on the receiver context that shows the progress layout and cannot be cancelled;
 * callers show and dismiss it.
 */
package com.torririx.base.util.ex

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.LayoutIds

fun Context.progressDialog(): MaterialDialog {
    val materialDialog = MaterialDialog(this)
    materialDialog.setContentView(LayoutIds.progressDialog)
    materialDialog.cancelable(false)
    return materialDialog
}
