/*
 * Wraps a MaterialDialog that uses the dl_upload_video custom layout to offer camera and photo
 * choices; the video choice is hidden and has no setter here. Callers register callbacks and then
 * call show, and each choice dismisses the dialog before running its callback.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.sudy.dating.R
import com.afollestad.materialdialogs.customview.getCustomView

class UploadVideoDialog(context: Context) {
    /**
     * horizontalPadding = true applies the dialog's side padding around the custom view.
     */
    private val dialog = MaterialDialog(context).customView(
        R.layout.dl_upload_video,
        horizontalPadding = true
    )
    private val cameraView: View
    private val photoView: View
    private val videoView: View

    init {
        val layout = dialog.getCustomView()
        cameraView = layout.findViewById(R.id.dl_upload_video_camera)
        photoView = layout.findViewById(R.id.dl_upload_video_photo)
        videoView = layout.findViewById(R.id.dl_upload_video_video)
        // Hiding the video option is what sets this class apart from UploadVideoPremiumDialog,
        // whose description also varies by account type.
        videoView.isVisible = false

        val description = layout.findViewById<TextView>(R.id.dl_upload_video_description)
        description.setText(R.string.image_not_allow)
    }

    /**
     * Calling this again replaces the earlier callback, because a view holds a single click
     * listener.
     */
    fun setOnCameraClickListener(listener: () -> Unit) {
        cameraView.setOnClickListener {
            dialog.dismiss()
            listener()
        }
    }

    fun setOnPhotoClickListener(listener: () -> Unit) {
        photoView.setOnClickListener {
            dialog.dismiss()
            listener()
        }
    }

    fun show() {
        dialog.show()
    }
}
