/*
 * Records a story clip with the camera, or picks one from the album, then uploads it with its
 * words, a cover frame and its size. Both sources end in onVideo, which keeps the file and
 * duration and shows the post button; post reads them back. The duration field is shared with the
 * record listener: onRecordFinished sets it before stopping, onRecordCancelled zeroes it, and
 * onVideoSaved checks it to keep or delete the clip.
 */
package com.ixbeno.ui.story

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.camera.core.VideoCapture
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.videoPermission
import com.torririx.picker.ImagePicker
import com.sudy.dating.R
import com.ixbeno.content.request.UploadStory
import com.ixbeno.network.upload
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.StoryPosted
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.widgets.CameraView
import com.ixbeno.widgets.CaptureStoryButton
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * Records a story (hold the button, up to 15 s) or takes a short video from the album, adds its
 * words and posts it; the story lists reload on StoryPosted.
 */
class RecordStoryActivity : EmptyActivity() {

    companion object STARTER {
        /**
         * Camera and microphone are asked for first; the request lives in the caller's
         * disposables.
         */
        fun start(activity: Activity, disposables: CompositeDisposable) {
            // Only a granted permission (true) opens the screen; a refusal is filtered out without
            // any message.
            activity.videoPermission().filter { it }.subscribe {
                activity.startActivity<RecordStoryActivity>()
            }.addTo(disposables)
        }
    }

    override val layoutId: Int = R.layout.activity_record_story

    private var video: File? = null
    /**
     * Milliseconds; zero marks a cancelled recording.
     */
    private var duration = 0L

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.start_post_story)
        val camera = findViewById<CameraView>(R.id.cameraView).apply { bindLifecycle(this@RecordStoryActivity) }
        findViewById<CaptureStoryButton>(R.id.captureButton).setRecordListener(object : CaptureStoryButton.RecordListener {
            override fun onRecordStarted() {
                // Each press records to a new temp file in cacheDir.
                camera.recordVideo(File.createTempFile("story", ".mp4", cacheDir), object : VideoCapture.OnVideoSavedListener {
                    // onVideo changes a view, so it is run through runOnUiThread.
                    override fun onVideoSaved(file: File) {
                        // A press shorter than a second is cancelled; its clip is dropped.
                        if (duration > 0) runOnUiThread { onVideo(file, duration) } else file.delete()
                    }

                    override fun onError(videoCaptureError: VideoCapture.VideoCaptureError, message: String, cause: Throwable?) {
                        // A capture error only shows a toast; no file is kept, and the post button
                        // stays as it was.
                        ShowFailedToast(message).post()
                    }
                })
            }

            override fun onRecordFinished(recordTime: Long) {
                // Set before stopRecording so that onVideoSaved sees the real length.
                duration = recordTime
                camera.stopRecording()
            }

            override fun onRecordCancelled() {
                // Zero here makes onVideoSaved delete the clip.
                duration = 0
                camera.stopRecording()
            }
        })
        findViewById<View>(R.id.storyAlbum).setOnClickListener {
            // These are global picker settings, set again on each open: one item and no camera.
            ImagePicker.singleMode = true
            ImagePicker.enableCamera = false
            ImagePicker.maxCount = 1
            // An unreadable duration counts as 0, which still accepts the clip but uploads a
            // duration of "0".
            ImagePicker.callback = { files ->
                files.firstOrNull()?.let { onVideo(it, metadata(it, MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0) }
            }
            ImagePicker.startFromActivity(this, true)
        }
        findViewById<TextView>(R.id.storyPost).setOnClickListener { post() }
    }

    private fun onVideo(file: File, millis: Long) {
        video = file
        duration = millis
        findViewById<View>(R.id.storyPost).visibility = View.VISIBLE
    }

    /**
     * Returns null when the file cannot be read or has no value for the key; the retriever is
     * released either way.
     */
    private fun metadata(file: File, key: Int): String? = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(file.absolutePath)
                extractMetadata(key)
            } finally { release() }
        }
    }.getOrNull()

    /**
     * Uploads the clip with its first frame as the cover (when one can be read) and its size.
     */
    private fun post() {
        val file = video ?: return
        // Any failure leaves frame null, and then no frame_image part is sent.
        val frame = runCatching { MediaMetadataRetriever().run { try { setDataSource(file.absolutePath); frameAtTime } finally { release() } } }.getOrNull()
        val parts = mutableListOf("video" to file)
        frame?.let {
            val cover = File.createTempFile("story", ".png", cacheDir)
            // PNG is lossless, so the quality value 90 has no effect.
            cover.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 90, out) }
            parts.add("frame_image" to cover)
        }
        val camera = findViewById<View>(R.id.cameraView)
        // The size falls back from the file's metadata, to the cover frame, to the camera view's
        // pixel size. For example, a width of 720 from the metadata wins over a 1080-wide view.
        val width = metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: (frame?.width ?: camera.width).toString()
        val height = metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: (frame?.height ?: camera.height).toString()
        val words = findViewById<EditText>(R.id.storyWords).text.toString().trim()
        // The duration is sent in whole seconds, so 14600 ms becomes "14".
        UploadStory(words, (duration / 1000).toString(), width, height).upload(parts)
                .showLoading()
                .subscribe({
                    // StoryPosted makes the story lists reload. The screen closes only on success;
                    // a failure shows the described error and keeps the clip for another try.
                    StoryPosted.post()
                    finish()
                }, { ShowFailedToast(it.describeError()).post() })
                .addTo(disposables)
    }
}
