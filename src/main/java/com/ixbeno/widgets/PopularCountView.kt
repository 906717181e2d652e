/*
 * Draws a gauge with three parts: a background arc from startAngle over sweepRange, a highlighted
 * arc over the share set by setProgress, and an icon rotated to point from the centre toward the
 * end of the highlight. The init block reads the angles, maximum, colours, stroke width and icon
 * from styled attributes, and keeps the field defaults where an attribute is absent. setProgress
 * turns a value into sweepAngle and redraws, and onDraw works only from those fields.
 */
package com.ixbeno.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ResIds

// 1. 绘制背景弧
// 2. 绘制高亮条
// 3. 绘制当前人气图标
class PopularCountView @JvmOverloads constructor(
        val ctx: Context
        ,
        val attrs: AttributeSet? = null
        ,
        val defStyleAttr: Int = 0,
        val defStyleRes: Int = 0) :
        View(ctx, attrs, defStyleAttr, defStyleRes) {


    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    lateinit var mRect: RectF
    private var strokeWidth = ResourceUtils.dpToPx(6).toFloat() //圆环宽度
    private var sweepAngle = 0f
    private var startAngle = 140f
    private var sweepRange = 260f
    private var maxProgress = 100f
    private var color = Color.parseColor("#E9E8F2")
    private var highlightColor = Color.parseColor("#f55257")
    private var bitmap: Bitmap? = BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_me_popularity)
    private val matrix = Matrix()
    private val pathEffect = CornerPathEffect(strokeWidth / 2)
    private val centerX by lazy {
        measuredWidth / 2
    }
    private val centerY by lazy {
        measuredHeight / 2
    }

    init {
        // Attributes are read by index from ResIds.PopularCountView, and the array is recycled
        // once all of them are read.
        val array = ctx.obtainStyledAttributes(attrs, ResIds.PopularCountView, defStyleAttr, defStyleRes)
        strokeWidth = array.getDimension(
                6,
                ResourceUtils.dpToPx(6).toFloat()) //圆环宽度
        startAngle = array.getInt(4, 140).toFloat()
        sweepRange = array.getInt(0, 260).toFloat()
        maxProgress = array.getInt(1, 100).toFloat()
        color = array.getColor(5, Color.parseColor("#E9E8F2"))
        highlightColor = array.getColor(3, Color.parseColor("#f55257"))
        // A drawable attribute replaces the decoded mipmap; without one, the mipmap stays.
        bitmap = array.getDrawable(2)?.toBitmap() ?: bitmap
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // radius is recomputed each frame, but centerX and centerY are fixed at their first lazy
        // read.
        val radius = Math.min(centerX, centerY)
        if (!this::mRect.isInitialized) {
            mRect = RectF(strokeWidth / 2, strokeWidth / 2, radius * 2 - strokeWidth / 2, radius * 2 - strokeWidth / 2)
        }
        matrix.reset()
        // 绘制图标
        canvas?.apply {
            // Shifts the icon so its top-centre sits at the origin, turns it, then moves it to the
            // view centre. Rotating by the angle minus 90 points its downward axis along the arc
            // angle, with 3 degrees added.
            this@PopularCountView.matrix.postTranslate(-bitmap!!.width.toFloat() / 2, 0f)
            // Example: startAngle 140, sweepRange 260 and progress 50 of 100 give sweepAngle 130
            // and a rotation of 183, which points the icon at 273 degrees, just past the arc's end
            // at 270.
            this@PopularCountView.matrix.postRotate(sweepAngle + startAngle - 90 + 3)
            this@PopularCountView.matrix.postTranslate(centerX.toFloat(), centerY.toFloat())
            drawBitmap(bitmap!!, this@PopularCountView.matrix, paint)
        }
        // 绘制扇形背景
        canvas?.apply {
            paint.style = Paint.Style.STROKE
            paint.color = color
            paint.pathEffect = pathEffect
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = strokeWidth
            drawArc(mRect, startAngle, sweepRange, false, paint)
        }

        // 绘制高亮信息
        canvas?.apply {
            // Only the colour changes, so the highlight reuses the background arc's stroke
            // settings and draws over it from the same start.
            paint.color = highlightColor
            drawArc(mRect, startAngle, sweepAngle, false, paint)
        }
    }

    fun setProgress(progress: Int) {
        // Values above maxProgress clamp to the full range. For example, 150 of 100 gives 260
        // degrees.
        sweepAngle = sweepRange * (progress.toFloat().coerceAtMost(maxProgress) / maxProgress)
        this.invalidate()
    }
}
