package com.ixbeno.ui.message.visitor

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.VisitorUser
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserView
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.request.VisitorListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.h_2

class VisitorListActivity : BaseRequestListActivity<VisitorUser>() {

    private var canScroll: Boolean = true

    override val layoutId: Int = R.layout.ac_visitor

    override fun createLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(this@VisitorListActivity, VERTICAL, false) {
            /**
             * Returning false stops the list from scrolling vertically; the value is read on each
             * call, so changing canScroll takes effect without rebuilding the manager.
             */
            override fun canScrollVertically(): Boolean {
                return canScroll
            }
        }
    }

    override fun createDataSource(): BaseListRequest<VisitorUser> {
        // The callback writes into the info view, so it needs the activity's views to exist when
        // the request reports its count.
        return VisitorListRequest { count -> findViewById<TextView>(ViewIds.info).text = getString(R.string.number_people_have_viewed_you, count.toInt()) }
    }

    override fun buildItem(position: Int, model: VisitorUser): h_2<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return model.viewModel().toObservable()
    }

    override fun initBinding() {
        super.initBinding()
        // Remove every entry of the blocked user from the list
        BlockUser::class.java.toObservable().subscribe { blockUser ->
            val action = viewModel.recyclerViewModel.action
            // Collects the indices of every row whose ItemSimpleUserModel id equals the blocked
            // user. For example, with ids [7, 3, 7] and user 7, this removes indices [0, 2]. Rows
            // of other model types are never removed, and an empty list removes nothing.
            action.onNext(RemoveData(viewModel.recyclerViewModel.currentModel().items.map { it.currentModel() }.mapIndexed {
                i, item -> Pair(i, if (item is ItemSimpleUserModel) item.id == blockUser.user else false)
            }.filter { it.second }.map { it.first }))
        }.addTo(disposables)
        // Unlocks the list in place after a purchase: scrolling is re-enabled and the overlay is
        // hidden without reloading.
        BecomeVip::class.java.toObservable().subscribe {
            canScroll = true
            findViewById<LinearLayout>(ViewIds.upgradeLayout).visibility = View.GONE
        }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(ResourceUtils.getString(R.string.visitors))
        findViewById<TextView>(ViewIds.upgrade).visibility = if (UserService.isVip) View.GONE else View.VISIBLE
        refreshLayout?.isEnabled = true
        canScroll = true
        findViewById<TextView>(ViewIds.upgrade).setOnClickListener {
            // The header button and the overlay's close button both open the VIP screen, with
            // different maskStyle and PayRoute values so the two entry points stay apart.
            startVipActivity(this, 2, maskStyle = false, payRoute = PayRoute.VisitorUpgrade)
        }
        val maskLayout: LinearLayout = findViewById(ViewIds.upgradeLayout)
        // The overlay starts hidden; in this file only the BecomeVip handler sets its visibility
        // again, also to GONE.
        maskLayout.visibility = View.GONE
        findViewById<TextView>(ViewIds.close).setOnClickListener {
            startVipActivity(this, 2, maskStyle = true, payRoute = PayRoute.VisitorMaskUpgrade)
        }
        // Swallow clicks on the overlay
        maskLayout.setOnClickListener {}
    }

    override fun getCornerRadii(): Map<Int, Int> {
        // 1dp halved and truncated: at 3px per dp, 1.5 becomes 1; at 1px per dp, 0.5 becomes 0, so
        // the corners come out square.
        return mapOf(Pair(R.layout.item_simple_user, (ResourceUtils.dpToPx(1) / 2f).toInt()))
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): com.adgvcxz.recyclerviewmodel.IView<*, *> {
        return ItemSimpleUserView()
    }

    override fun getNoDataTextRes(): Int {
        return R.string.the_one_who_visited_you_will_be_displayed_here
    }

    override fun getNoDataImageRes(): Int {
        return R.mipmap.ic_visitor_no_data
    }
}
