package com.ixbeno.widgets

import androidx.viewpager.widget.PagerAdapter

/**
 * Base for pagers whose data is replaced in place: every page counts as changed, so
 * notifyDataSetChanged rebuilds the visible pages from the new data.
 */
abstract class BasePagerAdapter : PagerAdapter() {

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
