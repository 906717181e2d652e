/*
 * Blurs images loaded through Glide: transform draws the source into a pooled bitmap at half its
 * width and height, blurs that copy with radius 45, and returns it still at half size.
 */
package com.ixbeno.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur
import java.security.MessageDigest

class LargeRadiusBlur : BitmapTransformation() {

    private val downSampleFactor = 2
    private val blurRadius = 45

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Integer division truncates, so a 1081x720 source becomes 540x360.
        val scaledWidth = width / downSampleFactor
        val scaledHeight = height / downSampleFactor

        var bitmap: Bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        bitmap.density = toTransform.density

        // Draw the source downscaled before blurring
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 0.5 makes the full source, drawn at 0,0, exactly fill the
        // half-size bitmap, and the filter flag smooths the downsampled pixels.
        canvas.scale(1 / downSampleFactor.toFloat(), 1 / downSampleFactor.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        var bitmapBlur = FastBlur.blur(bitmap, blurRadius, true)

        return bitmapBlur
    }

    public override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation".toByteArray())
    }

}
