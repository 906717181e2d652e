// Stand-in for androidx.camera.core.ImageCapture of the CameraX versions the app was written for:
// only the saved-picture listener and its error codes, which the app's CameraView reports through.
// A camera device, not rebuilt here.
package androidx.camera.core

import java.io.File

class ImageCapture private constructor() {

    enum class ImageCaptureError { UNKNOWN_ERROR, FILE_IO_ERROR }

    interface OnImageSavedListener {
        fun onImageSaved(file: File)
        fun onError(videoCaptureError: ImageCaptureError, message: String, cause: Throwable?)
    }
}
