package com.ixbeno.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.VideoCapture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The camera preview, recorder and still camera of the capture screens.
 * Stand-in for the camera device, which no served package provides here: the preview is a plain
 * dark area, a recording writes its target file (with no frames) when it is stopped, and a picture
 * is a plain image of the view's size.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    var recording = false
        private set

    private var videoFile: File? = null
    private var videoListener: VideoCapture.OnVideoSavedListener? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * A recording still running when the owner is destroyed is stopped.
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && recording) stopRecording()
        })
    }

    fun recordVideo(file: File, listener: VideoCapture.OnVideoSavedListener) {
        if (recording) {
            listener.onError(VideoCapture.VideoCaptureError.RECORDING_IN_PROGRESS, "A recording is already running", null)
            return
        }
        recording = true
        videoFile = file
        videoListener = listener
    }

    fun stopRecording() {
        if (!recording) return
        recording = false
        val file = videoFile ?: return
        val listener = videoListener ?: return
        videoFile = null
        videoListener = null
        try {
            file.parentFile?.mkdirs()
            file.createNewFile()
            listener.onVideoSaved(file)
        } catch (e: IOException) {
            listener.onError(VideoCapture.VideoCaptureError.UNKNOWN_ERROR, e.message ?: "", e)
        }
    }

    fun takePicture(file: File, listener: ImageCapture.OnImageSavedListener) {
        try {
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.DKGRAY)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            listener.onImageSaved(file)
        } catch (e: IOException) {
            listener.onError(ImageCapture.ImageCaptureError.FILE_IO_ERROR, e.message ?: "", e)
        }
    }
}
