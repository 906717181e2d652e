/*
 * Lists the users who follow the current user and locks most of the list behind VIP status.
 * BaseRequestFragment drives loading through FollowMeListRequest, whose callback writes a count
 * into the title. Each built item clears the follow unread count. For non-VIP users, scrolling and
 * pull-to-refresh start disabled, and an upgrade mask appears once enough rows load. A BecomeVip
 * event lifts those limits, and BlockUser events drop the blocked user's rows. All subscriptions
 * go into disposables.
 */
package com.ixbeno.ui.message.follow

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.FollowMeUser
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserView
import com.ixbeno.network.request.FollowMeListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import com.torririx.base.util.ex.ResourceUtils

class FollowMeFragment : BaseRequestFragment<FollowMeUser>() {

    override val layoutId = R.layout.fragment_likeme

    override fun getNoDataImageResId()
        = R.mipmap.ic_visitor_no_data

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemSimpleUserView {
        return ItemSimpleUserView()
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // The manager reads canScroll on every scroll check, so changing that field takes effect
        // without replacing the manager.
        return object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return canScroll
            }
        }
    }

    override fun getDecorationColors(): Map<Int, Int> {
        // The value is half of 1 dp converted to pixels and truncated to an Int; at 3 px per dp
        // this gives 1.
        return mapOf(R.layout.item_simple_user to (ResourceUtils.dpToPx(1) / 2).toInt())
    }

    override fun createDataSource(): FollowMeListRequest {
        return FollowMeListRequest {
            // The request passes a count that fills the title string; view!! requires the
            // fragment's view to still exist when the callback runs.
            view!!.findViewById<TextView>(ViewIds.text_title).text = getString(R.string.number_followed_you, it)
        }
    }

    override fun createItemModel(position: Int, model: FollowMeUser): Observable<RecyclerItemViewModel<out IModel>> {
        // This runs for each item built, so the follow unread counter is cleared whenever the list
        // gets content.
        UnreadCountManager.clearFollow()
        return model.viewModel().toObservable()
    }

    /**
     * Starts true; initView sets it from VIP status before the user can scroll, and only BecomeVip
     * sets it back to true.
     */
    private var canScroll = true

    override fun initView(layout: View) {
        super.initView(layout)
        // A later BecomeVip event turns scrolling and refresh back on.
        refreshLayout?.isEnabled = UserService.isVip
        val text = view!!.findViewById<View>(ViewIds.upgradeLayout)
        // It stays hidden until the item-count binding below decides otherwise.
        text.visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.ac_visitor_upgrade).setOnClickListener {
            requireActivity().startVipActivity(showAll = true, payRoute = PayRoute.FollowMaskUpgrade)
        }
        canScroll = UserService.isVip

        // Non-VIP users see the upgrade mask once more than one real item is listed
        viewModel.toBind(disposables) {
            add({
                // Loading rows are excluded so a footer is not counted: one user plus a loading
                // row gives 1, which keeps the mask hidden.
                viewModel.recyclerViewModel.currentModel().items.filterNot { it is LoadingItemViewModel }.size
            }, {
                view!!.findViewById<View>(ViewIds.upgradeLayout).visibility = if (!UserService.isVip && this > 1) View.VISIBLE else View.GONE
            })
        }

        BlockUser::class.java.toObservable().subscribe {
            // Keeps the indexes of rows whose model is an ItemSimpleUserModel with the blocked
            // user's id, then removes them in one RemoveData. A match at row 2 sends
            // RemoveData([2]); no match sends an empty list.
            viewModel.recyclerViewModel.action.onNext(RemoveData(viewModel.recyclerViewModel.currentModel().items.map { it.currentModel() }.mapIndexed { index, t -> index to (t is ItemSimpleUserModel && t.id == it.user) }.filter { it.second }.map { it.first }))
        }.addTo(disposables)

        BecomeVip::class.java.toObservable().subscribe {
            canScroll = true
            refreshLayout?.isEnabled = true
            // The mask is hidden whatever the current item count is.
            view!!.findViewById<View>(ViewIds.upgradeLayout).visibility = View.GONE
        }.addTo(disposables)

        // Setting a listener makes the layout clickable, so it absorbs touches instead of letting
        // them reach the rows under it.
        view!!.findViewById<LinearLayout>(ViewIds.upgradeLayout).setOnClickListener(EmptyClickListener)
    }

    // Consumes taps on the upgrade mask
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

}
