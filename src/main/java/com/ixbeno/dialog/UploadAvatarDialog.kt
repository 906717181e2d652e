package com.ixbeno.dialog

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.sudy.dating.R

/**
 * Where a new profile photo comes from: the camera or the photo library. A choice closes the
 * dialog before its listener runs.
 */
class UploadAvatarDialog(context: Context) {

    private val dialog = MaterialDialog(context).customView(R.layout.dialog_upload_avatar, horizontalPadding = true)

    private fun choice(id: Int, listener: () -> Unit) {
        dialog.getCustomView().findViewById<View>(id).setOnClickListener {
            dialog.dismiss()
            listener()
        }
    }

    fun setCameraClickListener(listener: () -> Unit) = choice(R.id.uploadAvatarCamera, listener)

    fun setPhotoClickListener(listener: () -> Unit) = choice(R.id.uploadAvatarPhoto, listener)

    fun show() = dialog.show()
}
