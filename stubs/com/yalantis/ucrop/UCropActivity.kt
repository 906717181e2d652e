// Stand-in for uCrop's crop screen (com.yalantis.ucrop): crops the source image at once, with the
// crop centred, and returns the destination Uri (or the error) to the caller.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.util.BitmapLoadUtils

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input: Uri? = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)
        val output: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            requireNotNull(input) { "No input Uri" }
            requireNotNull(output) { "No output Uri" }
            // When no max bitmap size is set, this stub fixes the decode limit at 4096. uCrop
            // instead works a limit out for the device.
            val maxBitmap = intent.getIntExtra(UCrop.EXTRA_MAX_BITMAP_SIZE, 0).takeIf { it > 0 } ?: 4096
            val source = BitmapLoadUtils.decode(this, input, maxBitmap, maxBitmap)
                ?: throw IllegalArgumentException("Cannot decode $input")
            val cropped = crop(source,
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0))
            contentResolver.openOutputStream(output)!!.use {
                // In this stub a .png ending picks PNG. uCrop takes the format from its
                // compression-format option, with JPEG as the default.
                val format = if (output.toString().endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                cropped.compress(format, 90, it)
            }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    private fun crop(source: Bitmap, ratioX: Float, ratioY: Float, maxWidth: Int, maxHeight: Int): Bitmap {
        var width = source.width
        var height = source.height
        if (ratioX > 0 && ratioY > 0) {
            val ratio = ratioX / ratioY
            if (width.toFloat() / height > ratio) width = (height * ratio).toInt() else height = (width / ratio).toInt()
        }
        var bitmap = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
            bitmap = Bitmap.createScaledBitmap(bitmap, (width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), true)
        }
        return bitmap
    }
}
