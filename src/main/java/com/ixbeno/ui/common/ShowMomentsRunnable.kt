package com.ixbeno.ui.common

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.ixbeno.ViewIds
import com.ixbeno.widgets.CameraView

// Swaps the camera preview for the recorded clip and the moments controls.
class ShowMomentsRunnable(private val activity: VideoCaptureActivity) : Runnable {
  /**
   * onRetake undoes these three changes, returning to the live preview.
   */
  override fun run() {
    activity.apply {
      findViewById<CameraView>(ViewIds.cameraView).visibility = View.INVISIBLE
      // Checked by default, so onConfirm saves as a moment unless unchecked.
      findViewById<CheckBox>(ViewIds.momentsCheckBox)
        .isChecked = true
      findViewById<LinearLayout>(ViewIds.momentsLayout).visibility = View.VISIBLE
    }
  }
}
