package com.ixbeno.ui.find

import androidx.fragment.app.Fragment
import androidx.fragment.app.n

class FindFragmentPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>)
    : n(fragment.childFragmentManager) {
    /**
     * position must stay below getCount(), that is, within the fragments list.
     */
    override fun a(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
