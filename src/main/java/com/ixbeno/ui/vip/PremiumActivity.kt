package com.ixbeno.ui.vip

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.items.vip.ItemPremiumSwitchExtraView
import com.ixbeno.items.vip.ItemPremiumSwitchExtraViewModel
import com.ixbeno.items.vip.ItemPremiumSwitchView
import com.ixbeno.items.vip.ItemPremiumUpgradeView
import com.ixbeno.items.vip.ItemPremiumUpgradeViewModel
import com.ixbeno.ui.base.BaseListActivity
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.ClickUpgradePremium
import com.ixbeno.utils.extensions.startVipActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_premium.*

import java.util.concurrent.TimeUnit

class PremiumActivity : BaseListActivity<PremiumRecyclerViewModel> () {

    override fun createModel(): PremiumRecyclerViewModel {
        return PremiumRecyclerViewModel()
    }

    override val layoutId: Int get() {
        return R.layout.activity_premium
    }

    override fun initBinding() {
        // Any item that is neither upgrade nor switch-extra gets ItemPremiumSwitchView. Keep this
        // mapping in step with createItemView.
        val recyclerAdapter =  RecyclerAdapter(PremiumRecyclerViewModel()) {
            when(it) {
                is ItemPremiumUpgradeViewModel -> ItemPremiumUpgradeView()
                is ItemPremiumSwitchExtraViewModel -> ItemPremiumSwitchExtraView()
                else -> ItemPremiumSwitchView()
            }
        }
        recyclerView.adapter = recyclerAdapter
        // startWith sets the button from the current status before any BecomeVip event. Each event
        // re-reads UserService.isVip, and the value is negated, so the button shows only for
        // non-VIP users.
        BecomeVip::class.java.toObservable()
            .map { UserService.isVip }
            .startWith(UserService.isVip).map { !it }
            .subscribe{
                upgrade.visibility = if(it) View.VISIBLE else View.GONE
            }.addTo(disposables)
        // throttleFirst keeps only the first tap in each 500 ms window, so a double tap opens one
        // dialog. observeOn puts the dialog on the main thread.
        upgrade.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                startVipActivity(showAll = false)
            }.addTo(disposables)
        // Same throttling for bus events. showAll comes from the event, whereas the upgrade button
        // always passes false.
        ClickUpgradePremium::class.java.toObservable()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                startVipActivity(showAll = it.showAll)
            }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(this)
        back.setOnClickListener {
            onBackPressed()
        }
        // Top padding is 16 dp plus the status bar height, so the button clears the status bar.
        // For example, 48 px plus 72 px gives 120 px.
        back.setPadding(back.paddingLeft, ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight(),
            back.paddingRight, back.paddingBottom)
    }

    /**
     * Must return the same view types as the adapter factory in initBinding.
     */
    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): IView<*, *> {
        return when(viewModel) {
            is ItemPremiumUpgradeViewModel -> ItemPremiumUpgradeView()
            is ItemPremiumSwitchExtraViewModel -> ItemPremiumSwitchExtraView()
            else -> ItemPremiumSwitchView()
        }
    }
}
