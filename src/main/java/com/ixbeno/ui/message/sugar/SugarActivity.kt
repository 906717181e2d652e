package com.ixbeno.ui.message.sugar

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
import com.ixbeno.content.response.SugarModel
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute

class SugarActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.ac_sugars

    override val viewModel: ScreenViewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(ResourceUtils.getString(R.string.sugars))
        // VIP status is read only once, here, so the button does not react to a status change
        // while this screen is open.
        findViewById<TextView>(ViewIds.upgrade).visibility = if (UserService.isVip) View.GONE else View.VISIBLE
        findViewById<TextView>(ViewIds.upgrade).setOnClickListener {
            startVipActivity(this, maskStyle = true, payRoute = PayRoute.SugarUpgrade)
        }
        // Fragments and titles are index-aligned: 0 is sent, 1 is received. The badge below and
        // ReceivedSugarFragment both address the received tab as index 1, so reordering this list
        // breaks them.
        val fragments: List<BaseRequestFragment<SugarModel>> = listOf(SentSugarFragment(), ReceivedSugarFragment())
        val titles: List<String> = listOf(ResourceUtils.getString(R.string.sent), "  " + ResourceUtils.getString(R.string.received) + "  ")
        findViewById<ViewPager>(ViewIds.view_pager).adapter = SugarPagerAdapter(fragments, titles, supportFragmentManager)
        findViewById<TabLayout>(ViewIds.tabs).setupWithViewPager(findViewById<ViewPager>(ViewIds.view_pager))
        // Badge the "received" tab while there are unread sugars
        if (UnreadCountManager.getSugar() != 0) {
            // orCreateBadge is read only for its side effect of attaching a badge; the returned
            // badge is not configured.
            findViewById<TabLayout>(ViewIds.tabs).getTabAt(1)?.orCreateBadge
        }
    }

    /**
     * Serves fragment instances created up front. Positions run from 0 until fragments.size, so
     * titles needs at least as many entries.
     */
    class SugarPagerAdapter(private val fragments: List<BaseRequestFragment<SugarModel>>,
                            private val titles: List<String>,
                            manager: FragmentManager) : n(manager) {

        override fun a(position: Int): BaseRequestFragment<SugarModel> {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): String {
            return titles[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
