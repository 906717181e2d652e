package com.ixbeno.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.VideoCapture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * The camera preview, recorder and still camera of the capture screens, over CameraX's video and
 * image capture use cases. The preview area is plain dark; what the camera delivers (or that no
 * camera is there) comes through the capture listeners.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val videoCapture = VideoCapture()
    private val imageCapture = ImageCapture()

    var recording = false
        private set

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
        videoCapture.startRecording(file, object : VideoCapture.OnVideoSavedListener {
            override fun onVideoSaved(file: File) {
                recording = false
                listener.onVideoSaved(file)
            }

            override fun onError(videoCaptureError: VideoCapture.VideoCaptureError, message: String, cause: Throwable?) {
                recording = false
                listener.onError(videoCaptureError, message, cause)
            }
        })
    }

    fun stopRecording() {
        if (!recording) return
        recording = false
        videoCapture.stopRecording()
    }

    fun takePicture(file: File, listener: ImageCapture.OnImageSavedListener) {
        imageCapture.takePicture(file, listener)
    }
}
