/*
 * Draws stroked concentric rings that drift outward and fade. A repeating animator from 0 to 100
 * sets how far the rings have shifted, and its update listener redraws the view on each frame.
 * onSizeChanged sets how many rings fit. start and stop turn the motion on and off.
 */
package com.ixbeno.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class SoundCircleView(context: Context, attributes: AttributeSet) :
        View(context, attributes) {

    private val paint: Paint
    private val animator: ValueAnimator

    private var ringSpacing: Float = ResourceUtils.dpToPx(6).toFloat()
    /**
     * Stays 0 until the first size change, so nothing is drawn before layout.
     */
    private var ringCount: Int = 0

    init {
        paint = Paint()
        paint.color = ResourceUtils.getColor(R.color.c85)
        paint.strokeWidth = ResourceUtils.dpToPx(1).toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true

        // One pass over 0..100 takes 500 ms and then restarts forever.
        animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 500
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(SoundCircleUpdateListener(this))
    }

    fun start() {
        animator.start()
    }

    fun stop() {
        animator.cancel()
        clearAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val value = animator.animatedValue as Int

        if (canvas == null) return

        for (i in 0 until ringCount) {
            // The innermost ring gets alpha 168, and outer rings fade; with 5 rings, ring 4 gets
            // 168 - 142.4, which truncates to 25.
            paint.alpha = (168 - 178 * (i / ringCount.toFloat())).toInt()
            canvas.drawCircle(
                canvas.width.toFloat() / 2,
                canvas.height / 2f,
                canvas.width.toFloat() / 4 + ringSpacing * i + ringSpacing * (value.toFloat() / 100),
                paint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A width of 480 px with an 18 px spacing gives 480 / 4 / 18 = 6.67, so 6 rings.
        ringCount = (width / 4 / ringSpacing).toInt()
    }
}
