/*
 * Base for dialogs built on an AppCompat AlertDialog around an inflated layout. Subclasses supply
 * the width and initView, and show binds the view, displays the dialog and sizes its window.
 */
package com.ixbeno.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import io.reactivex.disposables.CompositeDisposable

abstract class BaseTranslateDialog(context: Context, layoutId: Int) {
    val disposables by lazy {
        CompositeDisposable()
    }

    private val view = LayoutInflater.from(context).inflate(layoutId, null, false)

    val dialog = AlertDialog.Builder(context).setView(view).create()

    abstract fun getWidth(): Int

    fun show() {
        view.initView()

        dialog.show()

        // A width of 0 or less keeps the default window size. Otherwise the decor padding is
        // added, so 864 plus 2×16 gives 896.
        if (getWidth() > 0) {
            dialog.window!!.decorView.run {
                val hPadding = paddingLeft + paddingRight
                dialog.window?.setLayout(getWidth() + hPadding, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }

        // Set after show so the window exists. The transparent fill leaves only the layout's own
        // drawing visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    abstract fun View.initView()

}
