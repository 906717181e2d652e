// Stand-in for DrawableToolbox's DrawableBuilder (top.defaults.drawabletoolbox, not served): builds
// a real GradientDrawable from the shape, corners, fill, stroke, gradient and size the app sets.
package top.defaults.drawabletoolbox

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Collects shape, corner, fill, stroke, gradient and size settings through chained setters, then
 * build makes a fresh GradientDrawable from them: the gradient wins over the solid color only when
 * both its colors are set, and rounded() yields a subclass that resets its corner radius to half
 * the shorter side on each bounds change.
 */
class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var cornerRadius = 0
    private var rounded = false
    private var solidColor: Int? = null
    private var strokeWidth = 0
    private var strokeColor = 0
    private var gradient = false
    private var gradientType = GradientDrawable.LINEAR_GRADIENT
    private var angle = 0
    private var startColor: Int? = null
    private var endColor: Int? = null
    private var width = -1
    private var height = -1

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { shape = GradientDrawable.OVAL }
    fun line() = apply { shape = GradientDrawable.LINE }
    fun ring() = apply { shape = GradientDrawable.RING }

    fun cornerRadius(radius: Int) = apply { cornerRadius = radius; rounded = false }

    /** Corners of half the shorter side, whatever size the drawable is given. */
    fun rounded() = apply { rounded = true }

    fun solidColor(color: Int) = apply { solidColor = color }
    fun strokeWidth(width: Int) = apply { strokeWidth = width }
    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun gradient() = apply { gradient = true }
    fun linearGradient() = apply { gradient = true; gradientType = GradientDrawable.LINEAR_GRADIENT }
    fun radialGradient() = apply { gradient = true; gradientType = GradientDrawable.RADIAL_GRADIENT }
    fun angle(angle: Int) = apply { this.angle = angle }
    fun startColor(color: Int) = apply { startColor = color }
    fun endColor(color: Int) = apply { endColor = color }

    fun width(width: Int) = apply { this.width = width }
    fun height(height: Int) = apply { this.height = height }
    fun size(size: Int) = apply { width = size; height = size }

    fun build(): Drawable {
        val drawable = if (rounded) RoundedDrawable() else GradientDrawable()
        drawable.shape = shape
        if (!rounded && cornerRadius > 0) drawable.cornerRadius = cornerRadius.toFloat()
        if (gradient && startColor != null && endColor != null) {
            drawable.gradientType = gradientType
            drawable.orientation = orientationOf(angle)
            drawable.colors = intArrayOf(startColor!!, endColor!!)
        } else if (solidColor != null) {
            drawable.setColor(solidColor!!)
        }
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor)
        if (width >= 0 || height >= 0) drawable.setSize(width, height)
        return drawable
    }

    private fun orientationOf(angle: Int): GradientDrawable.Orientation {
        return when (((angle % 360) + 360) % 360 / 45) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            else -> GradientDrawable.Orientation.TL_BR
        }
    }

    private class RoundedDrawable : GradientDrawable() {
        override fun onBoundsChange(r: Rect) {
            super.onBoundsChange(r)
            cornerRadius = minOf(r.width(), r.height()) / 2f
        }
    }
}
