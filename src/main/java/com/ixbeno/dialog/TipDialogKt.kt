/*
 * Two Context extensions that each build, show and return a MaterialDialog. One shows a plain text
 * message. The other uses a custom layout with an image and a title that can only be closed
 * through its confirm button.
 */
@file:JvmName("TipDialogKt")

package com.ixbeno.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.afollestad.materialdialogs.customview.getCustomView

fun Context.showTipDialog(
    @StringRes titleRes: Int,
): MaterialDialog {
    return MaterialDialog(this).apply {
        message(titleRes)
        show()
    }
}

fun Context.showTipWithImageDialog(
    @StringRes titleRes: Int,
    @DrawableRes imageRes: Int,
    click: () -> Unit = {},
): MaterialDialog {
    return MaterialDialog(this).apply {
        customView(R.layout.dialog_companion_cerify_failed)
        getCustomView().findViewById<ImageView>(ViewIds.tipImage).setImageResource(imageRes)
        getCustomView().findViewById<TextView>(ViewIds.tipTitle).setText(titleRes)
        // The caller's callback runs first, then the dialog is dismissed. Back press and outside
        // taps are turned off below, so this button is the only way to close the dialog.
        getCustomView().findViewById<TextView>(ViewIds.tipConfirm).setOnClickListener {
            click.invoke()
            dismiss()
        }
        cancelable(false)
        cancelOnTouchOutside(false)
        show()
    }
}
