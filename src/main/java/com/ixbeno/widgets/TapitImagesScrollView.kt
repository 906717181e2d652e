/*
 * Shows a scrollable row of image thumbnails in which one item is fully opaque. Setting images
 * resizes the view, rebuilds the row and loads each image through GlideBuilder. Tapping an item
 * reports its string to tap, dims the other items and scrolls the tapped item to the centre.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.GlideBuilder

class TapitImagesScrollView : HorizontalScrollView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var tap: ((String) -> Unit)? = null
    var views: List<View> = listOf()

    /**
     * The view must already have layoutParams. Its width is capped at three 35dp items, so 5
     * images give a 105dp-wide view and the rest must be scrolled to.
     */
    var images = listOf<String>()
        set(value) {
            field = value
            val params = layoutParams
            params.width = ResourceUtils.dpToPx(35).toInt() * value.size.coerceAtMost(3)
            layoutParams = params
            buildItems()
            // zip pairs each image with the item inflated for it; the first item starts fully
            // opaque.
            value.zip(views).forEachIndexed { i, (image, view) ->
                GlideBuilder(view.findViewById<ImageView>(ViewIds.image), image)
                    .also {
                        it.setRoundedCornerRadiusDp(ResourceUtils.dpToPx(4).toFloat())
                    }
                    .into()
                view.alpha = if (i == 0) 1f else 0.6f
            }
        }

    lateinit var layout: LinearLayout

    /**
     * Replaces any previous content with a new row, so item views from earlier calls are dropped.
     */
    private fun buildItems() {
        isHorizontalScrollBarEnabled = false
        layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        removeAllViews()
        addView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT))
        views = images.map {
            LayoutInflater.from(context).inflate(R.layout.item_tapit_images, layout, false)
        }
        for (index in views.indices) {
            views[index].setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    tap?.invoke(images[index])
                    for (view2 in views) {
                        view2.alpha = if (view == view2) 1f else 0.6f
                    }
                    if (images.isNotEmpty()) {
                        // Centres the tapped item: with index 3, an item width of 40 and a view
                        // width of 100, the target is 120 - 50 + 20 = 90.
                        smoothScrollTo(
                                (index * views[index].width) - (this@TapitImagesScrollView.width / 2) + views[index].width / 2, 0)
                    }
                }
            })
            layout.addView(views[index])
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // childCount is checked first so the lateinit layout is not read before buildItems has
        // run; the parent is only told not to intercept when the row is wider than this view.
        if (childCount > 0 && layout.width > this.width) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }
}
