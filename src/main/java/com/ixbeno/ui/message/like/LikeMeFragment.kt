/*
 * Shows the users who liked the current user, with features gated on VIP status. Non-VIP users get
 * a list that neither scrolls nor refreshes, plus an upgrade overlay once more than one row is
 * loaded. A BecomeVip event lifts these limits. The request callback writes the like count into
 * the title, each built row clears the like unread count, and BlockUser events remove a blocked
 * user's rows.
 */
package com.ixbeno.ui.message.like

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.LikeMeUser
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserView
import com.ixbeno.network.request.LikeMeListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute

class LikeMeFragment : BaseRequestFragment<LikeMeUser>() {

    override val layoutId: Int = R.layout.fragment_likeme

    /**
     * The layout manager reads this on every scroll check, so a change takes effect without
     * building a new manager. It starts true, is set from VIP status in initView, and becomes true
     * again on BecomeVip.
     */
    private var canScroll = true

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemSimpleUserView = ItemSimpleUserView()

    override fun createLayoutManager(): LinearLayoutManager {
        return object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return canScroll
            }
        }
    }

    /**
     * The callback gets the count as it and formats it into the title. It uses view!!, so it must
     * run only while the fragment's view exists.
     */
    override fun createDataSource() = LikeMeListRequest {
        view!!.findViewById<TextView>(ViewIds.text_title).text = getString(R.string.number_baby_liked_you, it)
    }

    override fun createItemModel(position: Int, model: LikeMeUser): io.reactivex.Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // This runs for every row built, so the like badge is cleared as soon as any row of this
        // list is created.
        UnreadCountManager.clearLike()
        return model.viewModel().toObservable()
    }

    override fun initView(layout: View) {
        super.initView(layout)
        // Non-VIP users can't pull to refresh; BecomeVip turns it on later.
        refreshLayout?.isEnabled = UserService.isVip

        // The overlay starts hidden, and the count binding below decides when to show it.
        view!!.findViewById<View>(ViewIds.upgradeLayout).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.ac_visitor_upgrade)
                .setOnClickListener { requireActivity().startVipActivity(showAll = true, payRoute = PayRoute.LikeMeMaskUpgrade) }

        canScroll = UserService.isVip

        // The first lambda counts the rows that are not loading rows, and the second receives that
        // count as this. For example, three users plus a loading row give 3, which shows the
        // overlay to a non-VIP user.
        viewModel.toBind(disposables) {
            add({
                viewModel.recyclerViewModel.currentModel().items.filterNot { it is LoadingItemViewModel }.size
            }, {
                // The upgrade prompt shows only to non-VIP users with more than one item
                view!!.findViewById<View>(ViewIds.upgradeLayout).visibility = if (!UserService.isVip && this > 1) View.VISIBLE else View.GONE
            })
        }

        // Remove the blocked user's items from the list
        BlockUser::class.java.toObservable().subscribe { model ->
            viewModel.recyclerViewModel.action
                    .onNext(RemoveData(viewModel.recyclerViewModel.currentModel().items
                            .map { it.currentModel() }
                            .mapIndexedNotNull { i, item -> if (item is ItemSimpleUserModel && item.id == model.user) i else null }))
        }.addTo(disposables)

        // This undoes what initView set for non-VIP users: scrolling and refresh come back on and
        // the overlay is hidden.
        BecomeVip::class.java.toObservable().subscribe {
            canScroll = true
            refreshLayout?.isEnabled = true
            view!!.findViewById<View>(ViewIds.upgradeLayout).visibility = View.GONE
        }.addTo(disposables)

        // Empty listener: the layout takes the clicks itself
        view!!.findViewById<LinearLayout>(ViewIds.upgradeLayout).setOnClickListener { }
    }

    override fun getDecorationColors(): Map<Int, Int> {
        return mapOf(
                R.layout.item_simple_user to (ResourceUtils.dpToPx(1) / 2).toInt()
        )
    }

    override fun getNoDataImageResId(): Int {
        return R.mipmap.ic_visitor_no_data
    }
}
