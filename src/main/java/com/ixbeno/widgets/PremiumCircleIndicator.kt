/*
 * Draws a horizontal row of dots for a ViewPager whose pages repeat in groups of pageCount, with
 * one dot per position in the group. Construction reads the styled attributes, then replaces unset
 * values with defaults and inflates two animators. setViewPager must come first: it stores the
 * pager and group size, builds the dots, registers this view as its page listener and marks the
 * current dot. On each page change, onPageSelected gives the old dot the unselected drawable and
 * animation and the new dot the selected ones. Both animators are shared by every dot, so each use
 * ends a running animator before giving it a new target.
 */
package com.ixbeno.widgets

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.sudy.dating.R

class PremiumCircleIndicator(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null

    private var selectedAnimator: Animator? = null
    private var unselectedAnimator: Animator? = null

    /**
     * A value of -1 means unset, and initDefaults turns it into 5dp.
     */
    private var margin: Int = -1
    private var itemWidth: Int = -1
    private var itemHeight: Int = -1
    /**
     * Stays Int.MAX_VALUE until setViewPager, so taking a position modulo it leaves the position
     * unchanged.
     */
    private var pageCount = Int.MAX_VALUE

    private var selectedAnimatorRes = R.animator.scale_with_alpha
    /**
     * A value of 0 means there is no separate unselected animator, so initDefaults plays the
     * selected animator in reverse instead.
     */
    private var unselectedAnimatorRes = 0

    private var selectedDrawableRes = R.drawable.white_radius
    private var unselectedDrawableRes = R.drawable.white_radius

    /**
     * Index of the dot now shown as selected, always already reduced modulo pageCount.
     */
    private var currentPosition = 0

    init {
        setup(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (null == attrs) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, me.relex.circleindicator.R.styleable.BaseCircleIndicator)

        // A missing value gives -1, which initDefaults replaces later.
        itemWidth = typedArray.getDimensionPixelSize(8, -1)
        itemHeight = typedArray.getDimensionPixelSize(5, -1)
        margin = typedArray.getDimensionPixelSize(6, -1)

        selectedAnimatorRes =
            typedArray.getResourceId(0, R.animator.scale_with_alpha)
        unselectedAnimatorRes = typedArray.getResourceId(1, 0)

        selectedDrawableRes =
            typedArray.getResourceId(2, R.drawable.white_radius)
        unselectedDrawableRes =
            typedArray.getResourceId(3, selectedDrawableRes)

        typedArray.recycle()
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        readAttributes(context, attrs)
        initDefaults(context)
    }

    private fun initDefaults(context: Context) {
        // The default is 5dp; at density 2 this is (10 + 0.5).toInt() = 10 px.
        itemWidth = if (itemWidth < 0) dpToPx(5f) else itemWidth
        itemHeight = if (itemHeight < 0) dpToPx(5f) else itemHeight
        margin = if (margin < 0) dpToPx(5f) else margin
        selectedAnimatorRes =
            if (selectedAnimatorRes == 0) R.animator.scale_with_alpha else selectedAnimatorRes
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes)
        if (0 == unselectedAnimatorRes) {
            // This is a second inflated instance, so it can run on the old dot while the selected
            // animator runs on the new one; ReverseInterpolator makes it play from the end state
            // back to the start.
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes)
            unselectedAnimator!!.setInterpolator(ReverseInterpolator())
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorRes)
        }

        selectedDrawableRes =
            if (selectedDrawableRes == 0) R.drawable.white_radius else selectedDrawableRes
        unselectedDrawableRes =
            if (unselectedDrawableRes == 0) selectedDrawableRes else unselectedDrawableRes
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5
     * = 8.
     */
    fun dpToPx(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setViewPager(viewPager: ViewPager, infinityCount: Int) {
        this.viewPager = viewPager
        pageCount = infinityCount
        // infinityCount must not be zero, or the modulo throws ArithmeticException; currentItem 7
        // with infinityCount 3 gives dot 1.
        currentPosition = this.viewPager!!.currentItem % infinityCount
        createIndicators(viewPager)
        // Removing before adding keeps repeated calls from registering this listener twice.
        this.viewPager!!.removeOnPageChangeListener(this)
        this.viewPager!!.addOnPageChangeListener(this)
        // currentPosition already equals this index, so the same dot gets the unselected step and
        // then the selected step, and it ends with the selected drawable.
        onPageSelected(currentPosition % infinityCount)
    }

    @Deprecated("")
    fun setOnPageChangeListener(onPageChangeListener: ViewPager.OnPageChangeListener) {
        viewPager?.let {
            it.removeOnPageChangeListener(onPageChangeListener)
            it.addOnPageChangeListener(onPageChangeListener)
            return
        }

        // Reached only when setViewPager has not stored a pager yet.
        throw NullPointerException("can not find Viewpager , setViewPager first")
    }

    private fun createIndicators(viewPager: ViewPager) {
        this.removeAllViews()
        val adapter = viewPager.adapter ?: return
        // 余数为0时显示全部 pageCount 个点
        var count = pageCount
        // With 10 pages and pageCount 4 the remainder is 2, so only 2 dots are drawn.
        val remainder = adapter.count % pageCount
        if (0 != remainder) {
            count = remainder
        }
        if (0 >= count) {
            return
        }

        // 添加一个选中点
        addIndicator(selectedDrawableRes, selectedAnimator!!)

        // 如果大于1，添加其余未选中点
        if (1 < count) {
            for (i in 1 until count) {
                addIndicator(unselectedDrawableRes, unselectedAnimator!!)
            }
        }
    }

    /**
     * Each dot is itemWidth by itemHeight with margin on both sides, so neighbouring dots are 2 ×
     * margin apart. The shared animator is ended and retargeted for every dot, so only the dot
     * added last keeps it.
     */
    private fun addIndicator(backgroundDrawableId: Int, animator: Animator) {
        if (animator.isRunning) {
            animator.end()
        }
        val indicator = View(context)
        indicator.setBackgroundResource(backgroundDrawableId)
        this.addView(indicator, itemWidth, itemHeight)
        // LinearLayout.addView(child, width, height) builds LinearLayout.LayoutParams, so this
        // cast holds.
        val lp = indicator.layoutParams as LayoutParams
        lp.rightMargin = margin
        lp.leftMargin = margin
        indicator.layoutParams = lp
        animator.setTarget(indicator)
        animator.start()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // viewPager!! throws if setViewPager was never called.
        if (null == viewPager!!.adapter) {
            return
        }

        val count = viewPager!!.adapter!!.count
        if (0 >= count) {
            return
        }

        if (unselectedAnimator!!.isRunning) {
            unselectedAnimator!!.end()
        }

        if (selectedAnimator!!.isRunning) {
            selectedAnimator!!.end()
        }

        // getChildAt returns null when the index has no dot, for example when the remainder made
        // fewer dots than pageCount; that step is then skipped.
        val unselectedIndicator: View? = getChildAt(currentPosition % pageCount)
        if (unselectedIndicator != null) {
            unselectedIndicator.setBackgroundResource(unselectedDrawableRes)
            unselectedAnimator!!.setTarget(unselectedIndicator)
            unselectedAnimator!!.start()
        }

        // Position 5 with pageCount 3 selects dot 2.
        val selectedIndicator: View? = getChildAt(position % pageCount)
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(selectedDrawableRes)
            selectedAnimator!!.setTarget(selectedIndicator)
            selectedAnimator!!.start()
        }

        currentPosition = position % pageCount
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private class ReverseInterpolator : Interpolator {
        override fun getInterpolation(value: Float): Float {
            // Maps 0 to 1, 0.25 to 0.75 and 1 to 0, so the animation runs backwards.
            return Math.abs(1.0f - value)
        }
    }
}
