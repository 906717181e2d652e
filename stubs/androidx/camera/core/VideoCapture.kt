// Plain stand-in for CameraX's VideoCapture (androidx.camera.core; no served camera-core has it):
// a device, so a recording reports that no camera is there.
package androidx.camera.core

import android.os.Handler
import android.os.Looper
import java.io.File

class VideoCapture {

    enum class VideoCaptureError { UNKNOWN_ERROR, ENCODER_ERROR, MUXER_ERROR, RECORDING_IN_PROGRESS }

    interface OnVideoSavedListener {
        fun onVideoSaved(file: File)
        fun onError(videoCaptureError: VideoCaptureError, message: String, cause: Throwable?)
    }

    fun startRecording(file: File, listener: OnVideoSavedListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onError(VideoCaptureError.UNKNOWN_ERROR, "No camera on this device", null)
        }
    }

    fun stopRecording() {}
}
