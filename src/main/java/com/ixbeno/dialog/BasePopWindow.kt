package com.ixbeno.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity

/**
 * A pop-up window holding the layout [layoutId], shown in the middle of [activity]'s screen.
 * Subclasses bind the views of popWindow.contentView.
 */
abstract class BasePopWindow(private val activity: AppCompatActivity, layoutId: Int) {

    val popWindow = PopupWindow(
        LayoutInflater.from(activity).inflate(layoutId, null, false),
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    fun show() {
        popWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }

    fun dismiss() {
        popWindow.dismiss()
    }
}
