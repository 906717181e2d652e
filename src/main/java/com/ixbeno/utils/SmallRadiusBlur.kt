/*
 * Applies a milder blur through Glide: the source is drawn into a pooled bitmap at half size,
 * blurred there with radius 25, and that half-size bitmap is returned.
 */
package com.ixbeno.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur
import java.security.MessageDigest

class SmallRadiusBlur : BitmapTransformation() {

    private val downSampleFactor = 2
    private val blurRadius = 25

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Odd sizes round down, so a 721x480 source yields a 360x240 bitmap.
        val scaledWidth = width / downSampleFactor
        val scaledHeight = height / downSampleFactor

        var bitmap: Bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        bitmap.density = toTransform.density

        // Draw the source downscaled before blurring
        val canvas = Canvas(bitmap)
        // The 0.5 canvas scale shrinks the full-size draw at 0,0 to fit the smaller bitmap, and
        // bitmap filtering softens the reduction before blurring.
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
