/*
 * Opens VideoCaptureActivity from the fragment's context. When replaceExisting is true, a dialog
 * asks first; only the positive button starts capture, and cancel just closes the dialog. The
 * Boolean given to accept is not used.
 */
package com.ixbeno.ui.me

import com.afollestad.materialdialogs.MaterialDialog
import com.sudy.dating.R
import com.ixbeno.ui.common.VideoCaptureActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class VideoCaptureConsumer(
  private val replaceExisting: Boolean,
  private val fragment: EditProfileImageFragment
) : Consumer<Boolean> {
  override fun accept(t: Boolean?) {
    if (replaceExisting) {
      // Ask before a new video replaces the one already uploaded
      MaterialDialog(fragment.requireContext()).apply {
        title(R.string.replace_the_previous_one)
        message(R.string.upload_a_new_video_would_replace_the_previous_one)
        positiveButton(R.string.continue_) {
          fragment.requireContext()
            .startActivity<VideoCaptureActivity>()
        }
        negativeButton(R.string.cancel)
      }.show()
    } else {
      fragment.requireContext().startActivity<VideoCaptureActivity>()
    }
  }

}
