/*
 * Draws one dot per ViewPager page, plus a filled dot whose position follows the pager's scroll.
 * setViewPager first detaches this view's page listener and data-set observer from the previous
 * pager and adapter, then attaches both to the new ones, so switching pagers leaves no stale
 * callbacks. Adapter changes go through setPageCount into a new measure and draw. onPageScrolled
 * and onPageSelected only update currentPage and pageOffset and redraw. onMeasure and onDraw use
 * the same row-width formula, so the measured width fits the drawn row.
 */
package com.ixbeno.widgets

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots for a ViewPager: the current page's dot is filled and slides towards the next one
 * while the pages are dragged.
 */
class InkPageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val dotDiameter = 6 * resources.displayMetrics.density
    private val dotGap = 8 * resources.displayMetrics.density
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt() }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var viewPager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null
    private var pageCount = 0
    private var currentPage = 0
    /**
     * The fraction of the way from currentPage to the next page, from 0 to 1 while dragging; it is
     * reset to 0 once a page is selected.
     */
    private var pageOffset = 0f

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            // Reads the count from whatever adapter the pager holds now, and falls back to 0 pages
            // when there is none.
            setPageCount(viewPager?.adapter?.count ?: 0)
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(this)
        observedAdapter?.unregisterDataSetObserver(dataSetObserver)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        observedAdapter = viewPager.adapter
        observedAdapter?.registerDataSetObserver(dataSetObserver)
        currentPage = viewPager.currentItem
        pageOffset = 0f
        setPageCount(viewPager.adapter?.count ?: 0)
    }

    private fun setPageCount(count: Int) {
        pageCount = count
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 2: dots are 12 px and gaps 16 px, so 3 pages need 3*12 + 2*16 = 68 px
        // plus padding. With 0 pages the gap term is clamped to 0 so it cannot go negative.
        val width = paddingLeft + paddingRight + (pageCount * dotDiameter + (pageCount - 1).coerceAtLeast(0) * dotGap).toInt()
        val height = paddingTop + paddingBottom + dotDiameter.toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 0) return
        val radius = dotDiameter / 2
        val rowWidth = pageCount * dotDiameter + (pageCount - 1) * dotGap
        // Centres the row horizontally inside the padded area.
        val left = paddingLeft + (width - paddingLeft - paddingRight - rowWidth) / 2
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until pageCount) {
            canvas.drawCircle(left + radius + i * (dotDiameter + dotGap), cy, radius, unselectedPaint)
        }
        // The filled dot follows the drag between the current page and the next.
        val position = (currentPage + pageOffset).coerceIn(0f, (pageCount - 1).toFloat())
        // Example: page 1 with offset 0.5 gives position 1.5, so the filled dot is drawn at left +
        // radius + 1.5 * (dotDiameter + dotGap), halfway between dots 1 and 2. The clamp keeps it
        // between the first and the last dot.
        canvas.drawCircle(left + radius + position * (dotDiameter + dotGap), cy, radius, selectedPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // ViewPager reports the left page of the pair being scrolled between, so currentPage plus
        // positionOffset places the dot correctly in both drag directions.
        currentPage = position
        pageOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        pageOffset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
