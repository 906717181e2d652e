/*
 * Shows a tabbed pager of recommendation lists, with one RecommendFragment per type code. The set
 * of codes depends on UserService.isTypeD(). The types list drives the page order, the tab icons,
 * the tip text and the start page. initView wires the tab icons, the pager adapter, and a page
 * listener that updates the tip text and highlights the selected tab. The intent's "data" extra
 * picks the start page, and the activity finishes if that extra matches no code. The initial
 * highlight and page jump run in lifecycleScope after a short delay.
 */
package com.ixbeno.ui.recommend

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecommendActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.activity_user_recommend

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * The order here is the page order and the tab order, so index i in types, fragments and
     * tabViews all refer to the same page; one branch has four codes and the other three.
     */
    private val types = if (UserService.isTypeD()) {
        listOf("2", "4", "1", "3")
    } else {
        listOf("7", "6", "5")
    }

    /**
     * Built on first use by the adapter, with one fragment per code in types order, so
     * fragments[position] always matches types[position].
     */
    private val fragments: List<RecommendFragment> by lazy {
        types.map { RecommendFragment.newInstance(it) }
    }

    /**
     * Always four tabs, even when types has only three codes; the fourth then stays hidden and is
     * never paired with a code.
     */
    private val tabViews: List<View> by lazy {
        listOf<View>(
            findViewById(ViewIds.tab1),
            findViewById(ViewIds.tab2),
            findViewById(ViewIds.tab3),
            findViewById(ViewIds.tab4)
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With at most four pages, a limit of 3 keeps every other page within reach of the current
        // one, so no fragment is torn down when switching tabs.
        findViewById<ViewPager>(ViewIds.viewPager)!!.setOffscreenPageLimit(3)
        supportActionBar?.title = ResourceUtils.getString(R.string.recommended_list)
        findViewById<Toolbar>(ViewIds.toolbar)!!.setNavigationIcon(R.mipmap.ic_editprofile_back)
        // Hiding tab4 here, before the click loop at the end, is what keeps that loop from giving
        // the hidden tab a listener.
        findViewById<View>(ViewIds.tab4)!!.visibility = if (UserService.isTypeD()) View.VISIBLE else View.GONE
        // zip stops at the shorter list, so with three codes only tab1 to tab3 get icons; for
        // example, "7", "6", "5" give the male photos, like and location icons.
        tabViews.zip(types)
            .forEach {
                val v = it.first.findViewById<ImageView>(ViewIds.tabIcon)
                when (it.second) {
                    "7" -> v.setImageResource(R.drawable.ic_user_recommend_photos_male)
                    "2" -> v.setImageResource(R.drawable.ic_user_recommend_photos_female)
                    "1" -> v.setImageResource(R.drawable.ic_user_recommend_contact)
                    "5",
                    "3" -> v.setImageResource(R.drawable.ic_user_recommend_location)
                    "6",
                    "4" -> v.setImageResource(R.drawable.ic_user_recommend_like)
                }
            }
        // With this behavior only the visible fragment reaches the resumed state, while off-screen
        // pages stay at a lower lifecycle state.
        findViewById<ViewPager>(ViewIds.viewPager)!!.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): RecommendFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        findViewById<ViewPager>(ViewIds.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // position indexes types directly because the adapter pages are built from that list
            // in the same order.
            override fun onPageSelected(position: Int) {
                when (types[position]) {
                    "7" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.wanna_view_more_photos)
                    "5" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.your_nearest_newbie)
                    "6" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.check_out_who_are_well_liked)
                    "2" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.wanna_view_more_photos)
                    "1" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.start_chatting_immediately)
                    "3" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.your_nearest_newbie)
                    "4" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.check_out_who_are_well_liked)
                }
                // Exactly one tab ends up marked; INVISIBLE rather than GONE keeps each tab's
                // layout stable while the markers toggle.
                tabViews.forEachIndexed { index, view ->
                    view.isSelected = position == index
                    view.findViewById<ImageView>(ViewIds.leftImage)!!.visibility = if (position == index) View.VISIBLE else View.INVISIBLE
                    view.findViewById<ImageView>(ViewIds.line)!!.visibility = if (position == index) View.VISIBLE else View.INVISIBLE
                    view.findViewById<ImageView>(ViewIds.triangle)!!.visibility = if (position == index) View.VISIBLE else View.INVISIBLE
                }
            }

        })
        // index is -1 when the extra is missing or belongs to the other branch's list, for example
        // "2" when isTypeD() is false.
        val index = types.indexOfFirst { it == intent.getStringExtra("data") }
        if (index < 0) {
            finish()
            return
        } else {
            // The tip is set directly here because a start page that is already current, such as
            // index 0, may not produce an onPageSelected call.
            when (intent.getStringExtra("data")) {
                "7" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.wanna_view_more_photos)
                "5" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.your_nearest_newbie)
                "6" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.check_out_who_are_well_liked)
                "2" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.wanna_view_more_photos)
                "1" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.start_chatting_immediately)
                "3" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.your_nearest_newbie)
                "4" -> findViewById<TextView>(ViewIds.tipText)!!.setText(R.string.check_out_who_are_well_liked)
            }
        }
        // This runs after initView returns and is cancelled with the activity's lifecycle. It
        // marks the start tab, then jumps to the page without animation; a jump to a different
        // page also fires onPageSelected, which repeats the same highlighting.
        lifecycleScope.launch {
            delay(50)
            tabViews[index].isSelected = true
            tabViews[index].findViewById<ImageView>(ViewIds.leftImage)!!.visibility = View.VISIBLE
            tabViews[index].findViewById<ImageView>(ViewIds.line)!!.visibility = View.VISIBLE
            tabViews[index].findViewById<ImageView>(ViewIds.triangle)!!.visibility = View.VISIBLE
            findViewById<ViewPager>(ViewIds.viewPager)!!.setCurrentItem(index, false)
        }
        // index here is the tab position, which equals the page index; tabs that are not visible
        // get no click listener.
        tabViews.forEachIndexed { index, view ->
            if (view.visibility == View.VISIBLE) {
                view.setOnClickListener {
                    findViewById<ViewPager>(ViewIds.viewPager)!!.currentItem = index
                }
            }
        }
    }
}
