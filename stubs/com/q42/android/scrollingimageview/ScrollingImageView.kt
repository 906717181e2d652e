// Stand-in for AndroidScrollingImageView (com.q42.android.scrollingimageview, not served): a view
// that draws its image repeated side by side and scrolls it sideways while started.
// Layout attributes (res-auto): source (drawable), speed (dimension, pixels per frame).
package com.q42.android.scrollingimageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Draws its bitmap tiled side by side from a growing offset, moving it left by speed pixels each
 * frame while started (positive speed). Its height follows the bitmap's and its width the parent's
 * spec.
 */
class ScrollingImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var speed: Float = attrs?.getAttributeValue(RES_AUTO, "speed")?.let { parseDimension(it) } ?: 1f
    private var bitmap: Bitmap? = attrs?.getAttributeResourceValue(RES_AUTO, "source", 0)
        ?.takeIf { it != 0 }?.let { BitmapFactory.decodeResource(resources, it) }
    private var offset = 0f
    var isStarted = true
        private set

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        requestLayout()
        invalidate()
    }

    fun start() {
        if (!isStarted) {
            isStarted = true
            postInvalidateOnAnimation()
        }
    }

    fun stop() {
        isStarted = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = bitmap?.height ?: 0
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap ?: return
        if (image.width <= 0) return
        var x = -(offset % image.width)
        if (x > 0) x -= image.width
        while (x < width) {
            canvas.drawBitmap(image, x, 0f, null)
            x += image.width
        }
        if (isStarted && speed != 0f) {
            offset += speed
            postInvalidateOnAnimation()
        }
    }

    private fun parseDimension(value: String): Float? {
        val number = value.takeWhile { it.isDigit() || it == '.' || it == '-' }.toFloatOrNull() ?: return null
        return if (value.endsWith("dip") || value.endsWith("dp")) number * resources.displayMetrics.density else number
    }

    companion object {
        private const val RES_AUTO = "http://schemas.android.com/apk/res-auto"
    }
}
