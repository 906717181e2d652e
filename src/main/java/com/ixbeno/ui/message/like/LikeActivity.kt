package com.ixbeno.ui.message.like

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
import com.ixbeno.content.response.LikeMeUser
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute

class LikeActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.ac_sugars

    override val viewModel: ScreenViewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(ResourceUtils.getString(R.string.like))
        val fragments: List<BaseRequestFragment<LikeMeUser>> = listOf(LikeMeFragment(), ILikeFragment())
        val names = listOf(ResourceUtils.getString(R.string.likes_me), ResourceUtils.getString(R.string.i_like))
        findViewById<ViewPager>(ViewIds.fragment_pager).adapter = PagerAdapter(fragments, names, supportFragmentManager)
        findViewById<TabLayout>(ViewIds.tab_layout).setupWithViewPager(findViewById<ViewPager>(ViewIds.fragment_pager))
        findViewById<TextView>(ViewIds.upgrade).visibility = if (UserService.isVip) View.GONE else View.VISIBLE
        findViewById<TextView>(ViewIds.upgrade).setOnClickListener { startVipActivity(showAll = true, payRoute = PayRoute.LikeMeUpgrade) }
    }

    private class PagerAdapter(private val fragments: List<BaseRequestFragment<LikeMeUser>>,
                               private val titles: List<String>,
                               fm: FragmentManager) : n(fm) {

        override fun a(position: Int): BaseRequestFragment<LikeMeUser> = fragments[position]

        override fun getPageTitle(position: Int): String = titles[position]

        override fun getCount(): Int = fragments.size
    }
}
