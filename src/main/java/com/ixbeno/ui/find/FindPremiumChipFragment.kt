/*
 * Hosts two PremiumUsersFragment instances, built with true and false, and shows one at a time in
 * the child fragment manager, chosen by a chip group.
 */
package com.ixbeno.ui.find

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.chip.ChipGroup
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.ViewModelFragment
import com.ixbeno.utils.extensions.replaceFragment

class FindPremiumChipFragment : ViewModelFragment() {

    /**
     * Holds the shown child so replaceFragment knows which one to swap out; it is null until the
     * first chip is checked.
     */
    private var currentFragment: Fragment? = null
    override val layoutId: Int = R.layout.fragment_chip_container
    private val fragments = listOf(
        PremiumUsersFragment.newInstance(true),
        PremiumUsersFragment.newInstance(false)
    )
    override fun View.initBindLayout() {
        findViewById<ChipGroup>(ViewIds.chipGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.onlineChip -> {
                    childFragmentManager.replaceFragment(fragments[0], currentFragment)
                    currentFragment = fragments[0]

                }
                R.id.nearbyChip -> {
                    childFragmentManager.replaceFragment(fragments[1], currentFragment)
                    currentFragment = fragments[1]
                }
            }
        }
        // Checking the online chip after the listener is set fires that listener, so the first
        // fragment is shown as soon as the layout is bound.
        findViewById<ChipGroup>(ViewIds.chipGroup).check(R.id.onlineChip)
    }
}
