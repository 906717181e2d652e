/*
 * Shows a dialog that cannot be cancelled for a super like from the user in tapItModel. It fills
 * the title from the username, loads the avatar with rounded corners and a fallback image, quotes
 * the message and labels the like button according to sex. The like button calls like() and then
 * dismisses, and the back button only dismisses. The window has a transparent background and dims
 * the screen behind it.
 */
package com.ixbeno.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.items.tapit.ItemTapItModel
import com.ixbeno.utils.extensions.GlideBuilder

fun Context.showSuperLikeDialog(
    tapItModel: ItemTapItModel,
    like: () -> Unit
) {
    Dialog(this).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        LayoutInflater.from(this@showSuperLikeDialog).inflate(R.layout.dialog_super_like, null).also { view ->
            view.findViewById<TextView>(ViewIds.superLikeTitle).text =
                tapItModel.username + " " + ResourceUtils.getString(R.string.super_like_you)
            view.findViewById<ImageView>(ViewIds.avatar).let {
                GlideBuilder(it, tapItModel.avatar).apply {
                    setRoundedCornerRadiusDp(8.dpToPx)
                    setErrorRes(R.mipmap.imgdefault_sudy_hot)
                }.into()
            }
            view.findViewById<TextView>(ViewIds.superLikeContent).text =
                "\"" + tapItModel.superLikeContent + "\""
            // Only sex "1" picks like_him; any other value picks like_her.
            view.findViewById<TextView>(ViewIds.likeButton).text =
                ResourceUtils.getString(if (tapItModel.sex == "1") R.string.like_him else R.string.like_her)
            // like() runs before dismiss(), so the caller's work starts while the dialog is still
            // showing.
            view.findViewById<TextView>(ViewIds.likeButton).setOnClickListener {
                like()
                dismiss()
            }
            view.findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
                dismiss()
            }
            setContentView(view)
            // With cancelling turned off, the like and back buttons are the only ways to close the
            // dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                // FLAG_DIM_BEHIND is what turns dimming on; the 0.8 amount below sets how dark the
                // content behind the dialog becomes.
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.8f)
            }
            show()
        }
    }
}
