package com.ixbeno.ui.message.follow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.FollowMeUser
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute

class FollowActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val viewModel = ScreenViewModel()

    override val layoutId: Int = R.layout.ac_sugars

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(ResourceUtils.getString(R.string.follow))

        // Fragments and titles pair by index, so keep both lists the same length and order.
        val fragments = listOf(FollowMeFragment(),
                FollowMeSimpleFragment())
        val titles = listOf(ResourceUtils.getString(R.string.follower),
                ResourceUtils.getString(R.string.following))

        findViewById<ViewPager>(ViewIds.viewPager).adapter = FollowPagerAdapter(fragments, titles, supportFragmentManager)
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set first.
        findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById(ViewIds.viewPager))

        // Decided once here; becoming VIP while this screen is open does not hide the button.
        findViewById<TextView>(ViewIds.upgrade).visibility = if (UserService.isVip) View.GONE else View.VISIBLE
        findViewById<TextView>(ViewIds.upgrade).setOnClickListener {
            startVipActivity(showAll = true, payRoute = PayRoute.FollowUpgrade)
        }
    }

    class FollowPagerAdapter(
            private val fragments: List<BaseRequestFragment<FollowMeUser>>,
            private val titles: List<String>,
            manager: FragmentManager) : n(manager) {

        override fun a(position: Int) = fragments[position]

        override fun getPageTitle(position: Int) = titles[position]

        /**
         * Only the fragment list sets the page count, so a shorter titles list would throw in
         * getPageTitle.
         */
        override fun getCount() = fragments.size
    }

}
