/*
 * Records a clip with the CameraView, loops it in an ExoPlayer for review, and posts the result on
 * the Rx bus. The CaptureButton callbacks share state through the activity's fields. onRecordStart
 * creates outputFile and the start time, and onRecordEnd stores the duration. The recording flow
 * plays the file unless onRecordShort set tooShort. onConfirm posts the path, the length in
 * seconds and the checkbox state, then finishes. cancel and onRetake delete the file and clear the
 * player.
 */
package com.ixbeno.ui.common

import timber.log.Timber
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.RecordVideo
import com.ixbeno.utils.extensions.startRecord
import com.ixbeno.widgets.CameraView
import com.ixbeno.widgets.CaptureButton

import java.io.File

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@SuppressLint("RestrictedApi")
class VideoCaptureActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
  override val layoutId = R.layout.ac_video_record_new
  /**
   * Wall-clock start in milliseconds, which onRecordEnd subtracts from the current time.
   */
  private var recordStartTime: Long = 0
  private var recordDuration: Long = 0
  /**
   * Assigned first in onRecordStart; cancel, onConfirm and onRetake read it unchecked, so they
   * rely on a recording having begun.
   */
  lateinit var outputFile: File
  /**
   * Makes the still-running recording flow delete the finished file instead of playing it; cleared
   * at each start.
   */
  private var tooShort = false
  override val viewModel: ScreenViewModel = ScreenViewModel()
  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    findViewById<CameraView>(ViewIds.cameraView).apply {
      bindLifecycle(this@VideoCaptureActivity)
      keepScreenOn = true
    }
    findViewById<CaptureButton>(ViewIds.captureButton).setCaptureListener(object : CaptureButton.CaptureListener {
      override fun onRecordError() {}
      override fun cancel() {
        outputFile.delete()
        playerOf().clearMediaItems()
      }

      override fun onTakePicture() {}

      override fun onPressUp() {}

      override fun onConfirm() {
        val filePath = outputFile.absolutePath
        // Truncates milliseconds to whole seconds, e.g. 3999 ms gives 3.
        val duration = recordDuration / 1000
        val isSaveMoment = findViewById<CheckBox>(ViewIds.momentsCheckBox).isChecked
        RxBusUtils.post(RecordVideo(filePath, duration, isSaveMoment))
        finish()
      }

      override fun onRetake() {
        // Returns the screen to capture mode, undoing what ShowMomentsRunnable set.
        findViewById<CheckBox>(ViewIds.momentsCheckBox).isChecked = true
        findViewById<LinearLayout>(ViewIds.momentsLayout).visibility = View.GONE
        findViewById<CameraView>(ViewIds.cameraView).visibility = View.VISIBLE
        outputFile.delete()
        playerOf().clearMediaItems()
      }

      override fun onRecordShort() {
        RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.video_minimum_3_seconds)))
        tooShort = true
        findViewById<CameraView>(ViewIds.cameraView).stopRecording()
        // Guarded because no recording may have started yet, leaving the file unassigned.
        if (::outputFile.isInitialized) outputFile.delete()
        playerOf().clearMediaItems()
      }

      override fun onRecordStart() {
        tooShort = false
        findViewById<CameraView>(ViewIds.cameraView).visibility = View.VISIBLE
        playerOf().clearMediaItems()
        recordStartTime = System.currentTimeMillis()
        // Prefix is the start time; the suffix is appended after a random part inside cacheDir.
        outputFile = File.createTempFile(recordStartTime.toString(), "video.mp4", cacheDir)
        // Each finished recording is either dropped as too short or played back for review.
        findViewById<CameraView>(ViewIds.cameraView).startRecord(outputFile)
          .onEach {
            Timber.d("                    $recordDuration")
            if (tooShort) {
              it.delete()
            } else {
              // Posted to the layout so the view swap runs on the UI thread's queue rather than
              // inline.
              findViewById<LinearLayout>(ViewIds.momentsLayout).post(ShowMomentsRunnable(this@VideoCaptureActivity))
              playerOf().apply {
                setMediaItem(MediaItem.fromUri(Uri.fromFile(it)))
                prepare()
              }
            }
          }
          .catch {
            // Errors are only logged; launching in lifecycleScope cancels the flow when the
            // activity is destroyed.
            Timber.e(it)
          }.launchIn(this@VideoCaptureActivity.lifecycleScope)
      }

      override fun onRecordEnd() {
        findViewById<CameraView>(ViewIds.cameraView).stopRecording()
        recordDuration = System.currentTimeMillis() - recordStartTime
      }

      override fun onPressDown() {}

      override fun onZoom(scale: Float) {}
    })
  }

  /**
   * Built on first use; prepared clips play at once and repeat endlessly on the texture view.
   */
  private val player: SimpleExoPlayer by lazy {
    SimpleExoPlayer.Builder(this).build().apply {
      playWhenReady = true
      setVideoTextureView(findViewById(ViewIds.textureView))
      repeatMode = Player.REPEAT_MODE_ONE
    }
  }

  private fun playerOf(): SimpleExoPlayer {
    return player
  }

  override fun onDestroy() {
    // Reading player here builds it if no callback used it yet, then frees its resources before
    // the activity's own teardown.
    player.clearMediaItems()
    player.release()
    super.onDestroy()
  }
}
