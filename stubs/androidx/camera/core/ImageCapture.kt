// Plain stand-in for CameraX's ImageCapture (androidx.camera.core; the served camera-core 1.5.3+
// needs AndroidX core newer than 1.5 and has another API): a device, so a capture reports that no
// camera is there.
package androidx.camera.core

import android.os.Handler
import android.os.Looper
import java.io.File

class ImageCapture {

    enum class ImageCaptureError { UNKNOWN_ERROR, FILE_IO_ERROR, CAMERA_CLOSED }

    interface OnImageSavedListener {
        fun onImageSaved(file: File)
        fun onError(imageCaptureError: ImageCaptureError, message: String, cause: Throwable?)
    }

    fun takePicture(file: File, listener: OnImageSavedListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onError(ImageCaptureError.CAMERA_CLOSED, "No camera on this device", null)
        }
    }
}
