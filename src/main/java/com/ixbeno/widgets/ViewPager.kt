package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * The app's pager; PageChangeListener is the page listener under the name its callers use.
 */
open class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        androidx.viewpager.widget.ViewPager(context, attrs) {

    interface PageChangeListener : androidx.viewpager.widget.ViewPager.OnPageChangeListener
}
