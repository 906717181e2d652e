/*
 * Hosts the find screen: a ViewPager of five fixed page fragments linked to a TabLayout whose tabs
 * get custom TextViews. A page listener keeps the current title at 22sp in one color and the
 * others at 15sp, blending the sizes while swiping. It also swaps the filter icon: a filter image
 * on the first two pages, a back image on the rest. Tapping the icon opens FindFilterActivity on
 * the first two pages and otherwise returns to page 0. When the user cache "GetLocation" value is
 * 1, initData fetches filter-location counts and caches them for FindFilterViewModel.
 */
package com.ixbeno.ui.find

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.AFViewModel
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.google.android.material.tabs.TabLayout
import com.torririx.base.BaseFragment
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.GetFilterLocation
import com.ixbeno.content.response.FilterLocation
import com.ixbeno.ui.find.hot.HotUserFragment
import com.ixbeno.ui.find.ranking.RankingPagerFragment
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class FindMainFragment : BaseFragment<FindMainViewModel, FindMainState>() {

    override val layoutId: Int = R.layout.fragment_find_main

    override val viewModel: FindMainViewModel = FindMainViewModel()

    /**
     * Written by FilterTabPageListener on each page selection.
     */
    private var selectedTab: Int = 0

    /**
     * setupTabs loops over this array, so its length decides how many tabs get custom views.
     */
    private var tabTitles = ResourceUtils.getStringArray(R.array.new_sudy_tabs_arr)

    /**
     * Order must match the tab titles and the index checks below, where positions 0 and 1 count as
     * filterable pages.
     */
    private val pages: MutableList<BaseFragment<out AFViewModel<out IModel>, out IModel>> =
        buildList<BaseFragment<out AFViewModel<out IModel>, out IModel>> {
            add(HotUserFragment())
            add(FindUserListViewModel())
            add(FindVerifyChipFragment())
            add(FindPremiumChipFragment())
            add(RankingPagerFragment())
        }.toMutableList()

    private fun setupTabs(tabLayout: TabLayout, viewPager: ViewPager) {
        // The tabs must already exist, so this runs after setupWithViewPager; a missing tab is
        // skipped by the null-safe assignment.
        for (i in 0..tabTitles.lastIndex) {
            // 创建tab page
            val tab = tabLayout.getTabAt(i)
            val textView = TextView(activity)
            textView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
            textView.gravity = Gravity.CENTER or Gravity.BOTTOM
            // Tab 0 starts in the selected style, matching the pager's first page.
            if (i == 0) {
                textView.textSize = 22f
                textView.setTextColor(ResourceUtils.getColor(R.color.c73))
            } else {
                textView.textSize = 15f
                textView.setTextColor(ResourceUtils.getColor(R.color.c4))
            }
            textView.text = tabTitles[i]
            textView.setPadding(
                ResourceUtils.dpToPx(8).toInt(),
                0,
                ResourceUtils.dpToPx(8).toInt(),
                ResourceUtils.dpToPx(10).toInt()
            )
            tab?.customView = textView
        }
        viewPager.addOnPageChangeListener(
            FilterTabPageListener(
                tabLayout,
                this
            )
        )
    }

    class FilterTabPageListener(
        private val tabLayout: TabLayout,
        private val fragment: FindMainFragment
    ) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageSelected(position: Int) {
            // The first two pages show the filter image; the rest show the back image, matching
            // the click handler's check.
            if (position < 2) {
                fragment.requireView().findViewById<ImageView>(ViewIds.filterIcon)
                    .setImageResource(R.mipmap.ic_sudy_filter)
            } else {
                fragment.requireView().findViewById<ImageView>(ViewIds.filterIcon)
                    .setImageResource(R.mipmap.ic_sudy_filter_back)
            }
            fragment.selectedTab = position
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Scale the tab titles while swiping
            if (positionOffset != 0f) {
                // left is the floor and right the ceiling of the swipe point. For example,
                // position 1 with offset 0.3 gives left 1 at 15+7*0.7=19.9sp and right 2 at
                // 15+7*0.3=17.1sp.
                val left = (position + positionOffset).toInt()
                val right = Math.ceil((position + positionOffset).toDouble()).toInt()
                val tabLeft = tabLayout.getTabAt(left)?.customView as TextView
                val tabRight = tabLayout.getTabAt(right)?.customView as TextView
                tabLeft.textSize = 15f + 7 * (1 - positionOffset)
                tabRight.textSize = 15f + 7 * positionOffset
                // The fixed range 0..4 covers the five tabs; every tab except the two being
                // blended goes back to the normal style.
                for (i in 0..4) {
                    val tabPage = tabLayout.getTabAt(i)
                    val tabPageText = tabPage?.customView as TextView?
                    if (null != tabPageText) {
                        if (left != i && right != i) {
                            tabPageText.textSize = 15f
                            tabPageText.setTextColor(ResourceUtils.getColor(R.color.c4))
                        }
                    }
                }
            } else {
                // An offset of 0 means the swipe has settled, so only the current position gets
                // the 22sp selected style.
                for (i in 0..4) {
                    val tabPage = tabLayout.getTabAt(i)
                    val tabPageText = tabPage?.customView as TextView?
                    if (null != tabPageText) {
                        if (position == i) {
                            tabPageText.textSize = 22f
                            tabPageText.setTextColor(ResourceUtils.getColor(R.color.c73))
                        } else {
                            tabPageText.textSize = 15f
                            tabPageText.setTextColor(ResourceUtils.getColor(R.color.c4))
                        }
                    }
                }
            }
        }

    }

    override fun initData(layout: View) {
        // Counts are fetched only while the value is 1; FindFilterViewModel sets it back to 2 once
        // it uses them.
        if (UserService.userCache?.getInt("GetLocation", 2) == 1) {
            GetFilterLocation().request()
                .subscribe(FilterLocationSaver).addTo(disposables)
        }
    }

    /** 筛选地址的保存 */
    object FilterLocationSaver : Consumer<FilterLocation> {
        /**
         * Saves under the same request cache key that FindFilterViewModel reads and decrypts.
         */
        override fun accept(t: FilterLocation) {
            GetFilterLocation().cache.save(t)
        }
    }

    override fun View.initLayout() {
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter = FindFragmentPagerAdapter(this@FindMainFragment, pages)
        // A limit of 5 keeps all page fragments alive instead of rebuilding them when swiped away.
        requireView().findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 5
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        val viewPager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
        // 给tabLayout关联viewPager
        tabLayout.setupWithViewPager(viewPager)
        setupTabs(tabLayout, viewPager)
        // 筛选icon监听
        requireView().findViewById<ImageView>(ViewIds.filterIcon).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same two-page split as onPageSelected: open the filter there, elsewhere jump
                // back to page 0 with animation.
                if (requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem < 2) {
                    activity?.startActivity<FindFilterActivity>()
                } else {
                    requireView().findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0, true)
                }
            }

        })
    }
}
