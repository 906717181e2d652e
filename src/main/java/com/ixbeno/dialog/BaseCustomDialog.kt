package com.ixbeno.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import io.reactivex.disposables.CompositeDisposable

/**
 * Subclasses supply the layout, the width and initView. show binds the view before showing it.
 */
abstract class BaseCustomDialog(val context: Context, layoutId: Int) {

    /**
     * Disposed on dismiss. Since a disposed CompositeDisposable immediately disposes anything
     * added later, subscriptions made after dismissal never run.
     */
    val disposables by lazy {
        CompositeDisposable()
    }

    private val view = LayoutInflater.from(context).inflate(layoutId, null, false)

    val dialog = MaterialDialog(context).apply {
        customView(null, this@BaseCustomDialog.view, noVerticalPadding = true)
        setOnDismissListener {
            disposables.dispose()
        }
    }

    abstract fun getWidth(): Int

    fun dismiss(){
        dialog.dismiss()
    }

    fun show(){
        // Runs on every show call, so listeners are bound again each time.
        view.initView()

        dialog.show()

        // A width of 0 or less keeps the default size. Decor padding is added so the content gets
        // the full width, e.g. 864 + 24 + 24 = 912.
        if (getWidth() > 0) {
            dialog.window!!.decorView.run {
                val hPadding = paddingLeft + paddingRight
                dialog.window?.setLayout(getWidth() + hPadding, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    abstract fun View.initView()

}
