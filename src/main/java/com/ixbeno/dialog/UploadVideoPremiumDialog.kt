/*
 * Uses the same layout as UploadVideoDialog but keeps the video option visible and adds a setter
 * for it, so all three choices can be selected. The description prepends one of two premium
 * notices, chosen by UserService.isTypeD(), to the image_not_allow text. Each setter wraps its
 * callback so the dialog dismisses first, and show opens it.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.sudy.dating.R
import com.ixbeno.UserService
import com.afollestad.materialdialogs.customview.getCustomView

class UploadVideoPremiumDialog(context: Context) {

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

        val description = layout.findViewById<TextView>(R.id.dl_upload_video_description)
        // The account type is read once at construction, so a later change does not update the
        // text.
        if (UserService.isTypeD()) {
            // The text is built as first + "\n\n" + second, which leaves one empty line between
            // the two paragraphs.
            description.text = context.getString(R.string.only_premium_look) +
                    "\n\n" + context.getString(R.string.image_not_allow)
        } else {
            description.text = context.getString(R.string.only_premium_look_or_50_coins) +
                    "\n\n" + context.getString(R.string.image_not_allow)
        }
    }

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

    /**
     * Only this class exposes the video choice; its callback runs after dismissal, like the
     * others.
     */
    fun setOnVideoClickListener(listener: () -> Unit) {
        videoView.setOnClickListener {
            dialog.dismiss()
            listener()
        }
    }

    fun show() {
        dialog.show()
    }
}
