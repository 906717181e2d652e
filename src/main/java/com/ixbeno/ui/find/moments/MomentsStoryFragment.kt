package com.ixbeno.ui.find.moments

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.n
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.google.android.material.tabs.TabLayout
import com.torririx.base.util.ex.cameraPermission
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.ViewModelFragment
import com.ixbeno.ui.common.PostMomentsActivity
import com.ixbeno.ui.meetup.MeetupFragment
import com.ixbeno.ui.meetup.MyMeetupActivity
import com.ixbeno.ui.talks.TalkListFragment
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.pay.PayRoute
import org.jetbrains.anko.startActivity

class MomentsStoryFragment : ViewModelFragment() {

    override val layoutId
        get() = R.layout.fragment_moment_main

    /**
     * Read when the fragment is constructed, so these sizes never depend on the fragment being
     * attached.
     */
    val tabNormalSize = app.resources.getDimension(R.dimen.moments_tab_normal)
    val tabSelectedSize = app.resources.getDimension(R.dimen.moments_tab_selected)
    /**
     * Used to interpolate tab text size while swiping. With sizes 14 and 18 the delta is 4, and at
     * offset 0.25 the tabs get 17 and 15.
     */
    val tabSizeDelta = tabSelectedSize - tabNormalSize

    private val fragments = listOf(
        MomentsFeedFragment(),
        HotMomentsFragment(),
        TalkListFragment(),
        MeetupFragment()
    )

    override fun View.initLayout() {

        requireView().findViewById<ViewPager>(ViewIds.viewPager).run {
            adapter = MomentsPagerAdapter()
            // Keeps every page alive, so swiping back to a page never recreates its fragment.
            offscreenPageLimit = fragments.size
        }
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).run {
            // This must run before initTabLayout. It creates the tabs from the adapter, and
            // getTabAt returns null until then, so no custom views would be set.
            setupWithViewPager(requireView().findViewById(ViewIds.viewPager))
            initTabLayout(
                this@run,
                requireView().findViewById(ViewIds.viewPager)
            )
        }
        requireView().findViewById<ImageView>(ViewIds.filter).setImageResource(R.mipmap.ic_post)
        requireView().findViewById<ImageView>(ViewIds.filter).setOnClickListener {
            // The subscription runs only when postMoments returns true. The value it receives is
            // the permission result.
            requireActivity().cameraPermission()
                .filter { MomentsHelper.postMoments(requireActivity(), PayRoute.MomentsListPost) }
                .subscribe {
                    if (it)
                        TakePhotoHelper(this@MomentsStoryFragment).chooseMultiplePhoto(
                            if (UserService.isVip) 4 else 4,
                            true
                        ) { pathList ->
                            if (pathList.isNotEmpty()) {
                                // The post screen opens only when at least one photo was chosen.
                                requireContext().let { PostMomentsActivity.start(it, pathList) }
                            }
                        }
                }
                .addTo(disposables)
        }
        requireView().findViewById<TextView>(ViewIds.myMeetup).setOnClickListener {
            requireContext().startActivity<MyMeetupActivity>()
        }
    }

    private fun initTabLayout(tabLayout: TabLayout, viewPager: ViewPager) {
        val titles = arrayOf(
            ResourceUtils.getString(R.string.moments),
            ResourceUtils.getString(R.string.story),
            ResourceUtils.getString(R.string.sugar_talks),
            ResourceUtils.getString(R.string.meetup)
        )
        // Titles are indexed in step with fragments, so both lists must keep the same length and
        // order.
        fragments.forEachIndexed { index, _ ->
            tabLayout.getTabAt(index)?.let { tab ->
                val tabTextView = TextView(activity).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    gravity = Gravity.CENTER or Gravity.BOTTOM
                    // The first tab starts with the selected style because the pager opens on page
                    // 0.
                    if (index == 0) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectedSize)
                        setTextColor(ResourceUtils.getColor(R.color.c73))
                    } else {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNormalSize)
                        setTextColor(ResourceUtils.getColor(R.color.c4))
                    }
                    text = titles[index]
                    setPadding(8.dpToPx().toInt(), 0, 8.dpToPx().toInt(), 10.dpToPx().toInt())
                }
                tab.customView = tabTextView
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Page 0 shows the filter button and page 3 shows my-meetup, so this depends on
                // the order of fragments.
                if (position == 0) requireView().findViewById<View>(ViewIds.filter).visibility = View.VISIBLE
                else requireView().findViewById<View>(ViewIds.filter).visibility = View.GONE

                if (position == 3) requireView().findViewById<View>(ViewIds.myMeetup).visibility = View.VISIBLE
                else requireView().findViewById<View>(ViewIds.myMeetup).visibility = View.GONE

                // A non-zero offset means the pager is between two pages. Zero means it has
                // settled on position.
                if (positionOffset != 0.toFloat()) {
                    // Interpolate the text size of the two tabs being scrolled between
                    val leftIndex = (position + positionOffset).toInt()
                    // At position 1 with offset 0.4 the value is 1.4, so leftIndex is 1 and
                    // rightIndex is 2.
                    val rightIndex = Math.ceil((position + positionOffset).toDouble()).toInt()
                    val left =
                        tabLayout.getTabAt(leftIndex)?.customView as TextView
                    val right =
                        tabLayout.getTabAt(rightIndex)?.customView as TextView
                    // As the offset goes from 0 to 1, the left tab shrinks from the selected size
                    // to normal while the right tab grows.
                    left.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNormalSize + (1 - positionOffset) * tabSizeDelta)
                    right.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNormalSize + positionOffset * tabSizeDelta)
                    // Only tabs outside the pair are reset here. The pair's colours are updated
                    // once scrolling settles.
                    for (i in 0..(fragments.size - 1)) {
                        (tabLayout.getTabAt(i)?.customView as TextView?)?.apply {
                            if (leftIndex != i && rightIndex != i) {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNormalSize)
                                setTextColor(ResourceUtils.getColor(R.color.c4))
                            }
                        }
                    }
                } else {
                    // Settled: restyle every tab from position alone.
                    for (i in 0..(fragments.size - 1)) {
                        (tabLayout.getTabAt(i)?.customView as TextView?)?.apply {
                            if (i == position) {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectedSize)
                                setTextColor(ResourceUtils.getColor(R.color.c73))
                            } else {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, tabNormalSize)
                                setTextColor(ResourceUtils.getColor(R.color.c4))
                            }
                        }
                    }
                }
                tabLayout.tabMode = TabLayout.TAB_GRAVITY_FILL
            }

            override fun onPageSelected(position: Int) {
                tabLayout.tabMode = TabLayout.TAB_GRAVITY_FILL
            }
        })

    }

    inner class MomentsPagerAdapter : n(childFragmentManager, 1) {
        override fun a(position: Int): Fragment {
            // Pages come straight from fragments by index, and the count below comes from the same
            // list.
            return fragments[position] as Fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
