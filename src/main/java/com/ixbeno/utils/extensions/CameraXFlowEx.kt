/*
 * Wraps CameraView's callback-based video recording and photo capture as flows. Each flow emits
 * the saved file once and then completes, or fails with the capture error's message and cause.
 * Every collection calls the capture method again.
 */
package com.ixbeno.utils.extensions

import androidx.camera.core.ImageCapture
import androidx.camera.core.VideoCapture
import com.ixbeno.widgets.CameraView
import java.io.File
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive

fun CameraView.startRecord(file: File) = callbackFlow<File> {
    val dest = this
    recordVideo(file, object : VideoCapture.OnVideoSavedListener {
        override fun onVideoSaved(file: File) {
            dest.trySend(file)
            if (dest.isActive) dest.close()
        }

        override fun onError(videoCaptureError: VideoCapture.VideoCaptureError, message: String, cause: Throwable?) {
            dest.cancel(message, cause)
        }
    })
    // If the collector cancels while a recording is running, the recording is stopped.
    dest.awaitClose {
        if (recording) {
            stopRecording()
        }
    }

}

fun CameraView.takePicture(file: File) = callbackFlow<File> {
    val dest = this
    takePicture(file, object : ImageCapture.OnImageSavedListener {
        override fun onError(videoCaptureError: ImageCapture.ImageCaptureError, message: String, cause: Throwable?) {
            dest.cancel(message, cause)
            dest.close()
        }

        override fun onImageSaved(file: File) {
            dest.trySend(file)
            if (dest.isActive) dest.close()
        }
    })
    // No cleanup runs on close. If the save callback fires after cancellation, its trySend is
    // simply dropped.
    dest.awaitClose {

    }

}
