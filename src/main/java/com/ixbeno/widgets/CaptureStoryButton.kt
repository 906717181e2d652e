/*
 * Draws a press-and-hold record button: while idle it shows a centred icon, and while held it
 * shows two filled circles and a progress arc driven by a 15-second ValueAnimator. Touch events
 * drive everything. ACTION_DOWN starts the animator and notifies the listener, the animator's
 * updates grow the arc and end the recording when time runs out, and ACTION_UP or ACTION_CANCEL
 * stop it. The armed flag allows at most one finish or cancel callback per press, and reset()
 * returns the drawing state to idle.
 */
package com.ixbeno.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class CaptureStoryButton @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(mContext, attrs, defStyleAttr) {

    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    lateinit var mRect: RectF
    /**
     * centerX, centerY and radius are lazy, so they keep the measured size from their first read
     * in onDraw and do not follow later size changes.
     */
    private val radius by lazy {
        Math.min(centerX, centerY)
    }
    private val centerY by lazy {
        //圆心Y
        measuredHeight / 2
    }
    private val centerX by lazy {
        //圆心X
        measuredWidth / 2
    }
    private var strokeWidth = ResourceUtils.dpToPx(6).toFloat() //圆环宽度
    private val pathEffect = CornerPathEffect(strokeWidth / 2)
    private var sweepAngle = 0f
    private var bitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.btn_story_post_longtpress)
    private val matrix = Matrix()
    /**
     * Runs from 0 to 360 degrees over 15000 ms, and the null interpolator makes it linear, so the
     * arc grows 24 degrees per second.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 15000
        interpolator = null
    }
    private var pressTime = 0L
    /**
     * armed stays true from ACTION_DOWN until the first finish or cancel callback, so a press that
     * hit the time limit is not reported again on release.
     */
    private var armed = false
    private var recording = false
    private fun reset() {
        recording = false
        pressTime = 0
        sweepAngle = 0f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Built once, inset by half the stroke so the stroke stays inside the 2·radius square.
        if (!this::mRect.isInitialized) {
            mRect = RectF(strokeWidth / 2, strokeWidth / 2, radius * 2 - strokeWidth / 2, radius * 2 - strokeWidth / 2)
        }
        matrix.reset()
        if (!recording) {
            //绘制按钮图标
            canvas?.apply {
                this@CaptureStoryButton.matrix.postTranslate(centerX - bitmap.width / 2f, centerY - bitmap.height / 2f)
                drawBitmap(bitmap, this@CaptureStoryButton.matrix, paint)
            }
        } else {
            //绘制外圆
            canvas?.apply {
                // Clears the stroke style and path effect left by the previous frame's arc so the
                // circles draw filled.
                paint.reset()
                paint.isAntiAlias = true
                paint.color = Color.parseColor("#BCB9BF")
                drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint)
            }
            //绘制内圆
            canvas?.apply {
                paint.reset()
                paint.isAntiAlias = true
                paint.color = Color.parseColor("#E2DEE5")
                drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat() / 2, paint)
            }
            //绘制扫描弧形
            canvas?.apply {
                paint.isAntiAlias = true
                paint.style = Paint.Style.STROKE
                // Red until 1000 ms of hold, the same threshold ACTION_UP uses to choose finished
                // over cancelled.
                paint.color = if (pressTime < 1000) Color.RED else Color.GREEN
                paint.pathEffect = pathEffect
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = strokeWidth
                // 270 degrees is twelve o'clock, and the arc sweeps clockwise from there.
                drawArc(mRect, 270f, sweepAngle, false, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                recording = true
                animator.start()
                pressTime = 0
                armed = true
                // Drops listeners from earlier presses so only this press updates the arc.
                animator.removeAllUpdateListeners()
                animator.addUpdateListener {
                    sweepAngle = it.animatedValue as Float
                    pressTime = it.currentPlayTime
                    // At the time limit it reports the elapsed time and disarms, so the later
                    // ACTION_UP sends nothing.
                    if (pressTime >= 15000) {
                        recordListener?.onRecordFinished(pressTime)
                        armed = false
                        reset()
                    }
                    invalidate()
                }
                invalidate()
                recordListener?.onRecordStarted()
            }
            MotionEvent.ACTION_UP -> {
                recording = false
                if (armed) {
                    // Example: a release at 600 ms gives onRecordCancelled, and a release at 2400
                    // ms gives onRecordFinished(2400).
                    if (pressTime >= 1000) {
                        recordListener?.onRecordFinished(pressTime)
                    } else {
                        recordListener?.onRecordCancelled()
                    }
                }
                armed = false
                animator.cancel()
                reset()
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (armed) {
                    recordListener?.onRecordCancelled()
                }
                armed = false
                animator.cancel()
                reset()
                invalidate()
            }
        }
        // Later UP and CANCEL events reach this view only if this returns true for ACTION_DOWN,
        // which the base View does when the view is clickable.
        return super.onTouchEvent(event)
    }

    private var recordListener: RecordListener? = null

    fun setRecordListener(recordListener: RecordListener) {
        this.recordListener = recordListener
    }

    interface RecordListener {
        fun onRecordFinished(recordTime: Long)
        fun onRecordCancelled()
        fun onRecordStarted()
    }
}
