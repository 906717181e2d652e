// Stand-in for androidx.camera.core.VideoCapture of the CameraX versions the app was written for
// (the served CameraX no longer has this class): only the result listener and its error codes,
// which the app's CameraView reports through. A camera device, not rebuilt here.
package androidx.camera.core

import java.io.File

class VideoCapture private constructor() {

    enum class VideoCaptureError { UNKNOWN_ERROR, RECORDING_IN_PROGRESS }

    interface OnVideoSavedListener {
        fun onVideoSaved(file: File)
        fun onError(videoCaptureError: VideoCaptureError, message: String, cause: Throwable?)
    }
}
