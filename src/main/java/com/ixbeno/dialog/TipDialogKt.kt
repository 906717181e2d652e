@file:JvmName("TipDialogKt")

package com.ixbeno.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.sudy.dating.R
import com.ixbeno.ViewIds

/**
 * The dialog is shown before it is returned, so the caller only needs the result to dismiss it or
 * change it.
 */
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
        m().findViewById<ImageView>(ViewIds.tipImage).setImageResource(imageRes)
        m().findViewById<TextView>(ViewIds.tipTitle).setText(titleRes)
        // The callback runs before dismiss(), so it runs while the dialog is still on screen.
        m().findViewById<TextView>(ViewIds.tipConfirm).setOnClickListener {
            click.invoke()
            dismiss()
        }
        b(false)
        a(false)
        show()
    }
}
