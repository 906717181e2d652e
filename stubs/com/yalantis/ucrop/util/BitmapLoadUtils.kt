// Stand-in for uCrop's (com.yalantis.ucrop) BitmapLoadUtils: decodes an image sampled down to the
// requested size, turned upright by its EXIF orientation, off the main thread.
package com.yalantis.ucrop.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import com.yalantis.ucrop.callback.BitmapLoadCallback
import com.yalantis.ucrop.model.ExifInfo

object BitmapLoadUtils {

    @JvmStatic
    fun decodeBitmapInBackground(context: Context, uri: Uri, outputUri: Uri?, requiredWidth: Int, requiredHeight: Int, loadCallback: BitmapLoadCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val exif = exifInfo(context, uri)
                val bitmap = decode(context, uri, requiredWidth, requiredHeight)
                    ?: throw IllegalArgumentException("Cannot decode $uri")
                main.post { loadCallback.onBitmapLoaded(bitmap, exif, uri.path ?: uri.toString(), outputUri?.path) }
            } catch (e: Exception) {
                main.post { loadCallback.onFailure(e) }
            }
        }.start()
    }

    /** The image, sampled so that it is not much larger than the required size, and upright. */
    @JvmStatic
    fun decode(context: Context, uri: Uri, requiredWidth: Int, requiredHeight: Int): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // In this stub, sampling stops while both sides stay at or above the required size.
        // uCrop's loader keeps doubling the sample until both sides fit within it.
        while (bounds.outWidth / (sample * 2) >= requiredWidth && bounds.outHeight / (sample * 2) >= requiredHeight) sample *= 2
        val bitmap = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        val degrees = exifInfo(context, uri).exifDegrees
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun exifInfo(context: Context, uri: Uri): ExifInfo {
        val orientation = try {
            context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        // In this stub, mirrored orientations give 0 degrees and the translation is always 1.
        // uCrop reads them as a flip plus any turn, and mirrors the image to match.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return ExifInfo(orientation, degrees, 1)
    }
}
