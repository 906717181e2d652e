/*
 * Shows one of three MomentsFragment children in a child container, chosen by a group of three
 * chips, and gives each child a different "data" argument so the instances differ. initLayout
 * first sets all chips to a common width, then wires the chip listener to swap children, then
 * checks the first chip so a child is shown at once. The keyboard is hidden after each switch and
 * again whenever the fragment pauses.
 */
package com.ixbeno.ui.find.moments

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.ViewModelFragment
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.extensions.replaceFragment

class MomentsFeedFragment : ViewModelFragment() {
    override val layoutId
        get() = R.layout.fragment_all_moments

    /**
     * The child now on screen, or null before the first chip is checked; it is passed to
     * replaceFragment as the outgoing fragment, then updated.
     */
    private var currentFragment: Fragment? = null

    /**
     * Children are built once with the parent and reused on every switch, so a child keeps its
     * instance when the user moves between chips.
     */
    private val fragments =
        arrayOf(
            MomentsFragment(),
            MomentsFragment(),
            MomentsFragment()
        ).toList()

    /**
     * Arguments are set here, before any child can be attached, because a fragment's arguments
     * cannot be changed once its state is saved.
     */
    init {
        fragments[0].arguments = bundleOf("data" to "3") // hot
        fragments[1].arguments = bundleOf("data" to "2")
        fragments[2].arguments = bundleOf("data" to "1")
    }

    override fun View.initLayout() {
        val chips =
            arrayOf(
                requireView().findViewById<Chip>(ViewIds.hotChip),
                requireView().findViewById(ViewIds.nearbyChip),
                requireView().findViewById<Chip>(ViewIds.newChip)
            )

        // Every chip takes the widest chip's intrinsic background width, so all three line up at
        // equal size.
        val maxWidth = chips.map { it.background.intrinsicWidth }.maxOrNull() ?: 10
        chips.forEach {
            val lp = it.layoutParams
            lp.width = maxWidth
            it.layoutParams = lp
        }

        // Each checked id maps to one fixed list index; any other id, including the -1 sent when
        // nothing is checked, changes no child but still hides the keyboard.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroups).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.hotChip -> {
                    childFragmentManager.replaceFragment(fragments[0], currentFragment)
                    currentFragment = fragments[0]
                }
                R.id.nearbyChip -> {
                    childFragmentManager.replaceFragment(fragments[1], currentFragment)
                    currentFragment = fragments[1]
                }
                R.id.newChip -> {
                    childFragmentManager.replaceFragment(fragments[2], currentFragment)
                    currentFragment = fragments[2]
                }
            }
            requireActivity().hideKeyboard()
        }
        // Checking the chip here fires the listener above, so the first child is added with
        // currentFragment still null.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroups).check(R.id.hotChip)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().hideKeyboard()
    }

}
