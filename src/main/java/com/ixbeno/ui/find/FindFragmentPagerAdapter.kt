/*
 * Pages over a fixed list of fragments in the parent's child fragment manager, keeping only the
 * visible page resumed.
 */
package com.ixbeno.ui.find

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

class FindFragmentPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>)
    : FragmentPagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
