/*
 * Glide transformation that center-crops an image to a size-by-size square and erases a circle of
 * the given radius centred on one corner, leaving that corner transparent. gravity picks the
 * corner, and any other value leaves the square uncut. The requested outWidth and outHeight are
 * ignored in favour of size. The cache key joins version, size, radius and gravity, so Glide
 * caches each combination separately.
 */
package com.ixbeno.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class MatchAvatarTransform(
    private val size: Int,
    private val radius: Int,
    private val gravity: MatchAvatarTransformPosition
) : BitmapTransformation() {

    private val version = 1
    /**
     * Changing version or any constructor argument changes this key, so earlier disk-cached
     * results are no longer matched.
     */
    private val cacheId: String = "com.bumptech.glide.load.resource.bitmap.MatchAvatarTransform.${version}.$size.$radius.$gravity"
    private val cacheIdBytes: ByteArray = cacheId.toByteArray(Key.CHARSET)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val squaredBitmap = TransformationUtils.centerCrop(pool, toTransform, size, size)

        // ARGB_8888 gives the output an alpha channel, so the pixels cleared below become
        // transparent.
        val output = Bitmap.createBitmap(squaredBitmap.width, squaredBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        canvas.drawBitmap(squaredBitmap, 0f, 0f, paint)

        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Punch a transparent circle into the chosen corner
        when (gravity) {
            // The circle is centred on the corner itself. For example, size 100 and radius 30
            // erase a quarter disc reaching 30 px into the square from (100, 0).
            MatchAvatarTransformPosition.TopRight -> canvas.drawCircle(squaredBitmap.width.toFloat(), 0f, radius.toFloat(), paint)
            MatchAvatarTransformPosition.TopLeft -> canvas.drawCircle(0f, 0f, radius.toFloat(), paint)
            MatchAvatarTransformPosition.BottomRight -> canvas.drawCircle(squaredBitmap.width.toFloat(), squaredBitmap.height.toFloat(), radius.toFloat(), paint)
            MatchAvatarTransformPosition.BottomLeft -> canvas.drawCircle(0f, squaredBitmap.height.toFloat(), radius.toFloat(), paint)
            else -> {}
        }

        return output
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheIdBytes)
    }
}
