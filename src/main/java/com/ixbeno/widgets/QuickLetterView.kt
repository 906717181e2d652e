/*
 * Draws a vertical column of letters in equal-height cells and reports which cell the finger is
 * over. A touch or drag maps its y position to a cell index, highlights that letter and pushes the
 * index through a PublishSubject exposed as action. Lifting or cancelling the touch pushes -1.
 * setLetters clears the highlight and asks for a new layout and draw. Subscribers only receive
 * values sent after they subscribe.
 */
package com.ixbeno.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.sudy.dating.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The index bar beside an address list: touching or dragging over a letter emits its index on
 * action; lifting the finger emits -1.
 */
class QuickLetterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val subject = PublishSubject.create<Int>()
    /**
     * Exposed as an Observable, so callers can subscribe but cannot emit.
     */
    val action: Observable<Int> get() = subject

    private var letters: List<String> = emptyList()
    /**
     * -1 means no letter is highlighted.
     */
    private var touched = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private val textColor = ContextCompat.getColor(context, R.color.c4)
    private val touchedColor = ContextCompat.getColor(context, R.color.c1)

    fun setLetters(letters: List<String>) {
        this.letters = letters
        touched = -1
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is twice the width of a "W" at the 12sp text size, plus padding; the height is
        // whatever the parent allows.
        val width = paddingLeft + paddingRight + (paint.measureText("W") * 2).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    /**
     * Callers check for an empty list first, because an empty list would divide by zero here.
     */
    private fun cellHeight() = (height - paddingTop - paddingBottom).toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val cell = cellHeight()
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == touched) touchedColor else textColor
            // Subtracting half of descent plus ascent centres each glyph vertically in its cell,
            // because ascent is negative.
            val baseline = paddingTop + cell * index + cell / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, x, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on an empty list lets the touch go on to other views.
        if (letters.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Example: a content height of 500 with 10 letters gives cells of 50. A touch 130
                // px below the top padding is cell 2.6, which truncates to 2. Drags above or below
                // the column clamp to the first or last letter.
                val index = ((event.y - paddingTop) / cellHeight()).toInt().coerceIn(0, letters.size - 1)
                // Only a change of cell emits, so moving within one letter sends a single value.
                if (index != touched) {
                    touched = index
                    subject.onNext(index)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touched = -1
                subject.onNext(-1)
                invalidate()
            }
        }
        // Consuming ACTION_DOWN is what keeps the MOVE and UP events coming to this view.
        return true
    }
}
