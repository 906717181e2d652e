/*
 * Hosts the ranking tabs in a ViewPager2 linked to a TabLayout. The pages are two
 * `RankingListFragment`s, for types "1" and "2", followed by a `WeeklyFragment`. Tab titles come
 * from the ranking_arr string array and are matched to pages by position through
 * `TabTitleStrategy`.
 */
package com.ixbeno.ui.find.ranking

import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.BaseContent
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.ViewModelFragment

class RankingPagerFragment : ViewModelFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_ranking

    override fun initView(layout: View) {
        super.initView(layout)
        // Titles are indexed by page position, so the array must list them in the same order as
        // `items` and hold at least three entries, or `onConfigureTab` throws an index error.
        val titles = ResourceUtils.getStringArray(R.array.ranking_arr)
        val items =
            listOf(
                RankingListFragment.newInstance("1"),
                RankingListFragment.newInstance("2"),
                WeeklyFragment()
            )

        // The adapter is set before the mediator is attached, because `TabLayoutMediator.attach`
        // throws when the ViewPager2 has no adapter.
        requireView().findViewById<ViewPager2>(R.id.vp_ranking).adapter =
            RankingPagerAdapter(items, this)
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tl_ranking),
            requireView().findViewById<ViewPager2>(R.id.vp_ranking),
            TabTitleStrategy(titles)
        ).attach()

        // With three pages, a limit of 3 keeps every page within the off-screen range.
        requireView().findViewById<ViewPager2>(R.id.vp_ranking).offscreenPageLimit = 3
    }

    class RankingPagerAdapter(
        private val fragments: List<BaseRequestFragment<out BaseContent>>,
        fragment: RankingPagerFragment
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount() = fragments.size

        /**
         * Returns the prebuilt instance for the position instead of creating a new fragment.
         */
        override fun createFragment(position: Int) = fragments[position]
    }

    private class TabTitleStrategy(private val titles: Array<String>) :
        TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.text = titles[position]
        }
    }
}
