/*
 * Lists users from a VerifyUserRequest as user cards and keeps the list current as app-wide events
 * arrive. newInstance sets the "data" flag that createDataSource passes to the request. A
 * UserTypeUpdated event resets the request's type and is merged into the list's events as a
 * Refresh. BlockUser events drop the blocked user's cards through a RemoveData action, and
 * BecomeVip re-enables the refresh layout. These subscriptions are added to disposables.
 */
package com.ixbeno.ui.find

import android.view.View

import androidx.core.os.bundleOf

import com.adgvcxz.IEvent
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.IModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.UserInfo
import com.ixbeno.items.find.ItemUserCardModel
import com.ixbeno.items.find.ItemUserCardViewModel
import com.ixbeno.items.find.ItemUserInfoView
import com.ixbeno.items.find.filter.ItemNoDataFilterView
import com.ixbeno.items.find.filter.NoDataFilterViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.find.VerifyUserRequest
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.UserTypeUpdated

import io.reactivex.Observable

class VerifyUsersFragment : BaseRequestFragment<UserInfo>() {
    /**
     * A null argument bundle yields true, but a bundle that lacks the key yields getBoolean's
     * default of false.
     */
    override fun createDataSource(): LastMarkSource<UserInfo> =
        VerifyUserRequest(arguments?.getBoolean("data") ?: true) {}

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        // Reset the request's type and reload the list when the event arrives
        return Observable.merge(event, UserTypeUpdated::class.java.toObservable().map {
            ((model as RequestListViewModel<*, *>).request as? VerifyUserRequest)?.resetType()
            // resetType runs before Refresh is emitted, so the reload uses the reset type; if the
            // request is not a VerifyUserRequest, only the refresh happens.
            Refresh
        })
    }

    override fun createItemModel(position: Int,
                                 model: UserInfo): Observable<RecyclerItemViewModel<out IModel>> {
        // Each UserInfo becomes exactly one card view model, emitted as a single-item observable,
        // whatever its position.
        return ItemUserCardViewModel(model).toObservable()
    }

    /**
     * A BlockUser event collects the indices of current items whose model is an ItemUserCardModel
     * with the blocked userId; cards for users 3, 3, 8 with user 3 blocked give RemoveData of 0
     * and 1, and no match sends an empty list.
     */
    override fun initBinding(layout: View) {
        super.initBinding(layout)
        // Remove the items of a blocked user from the list
        BlockUser::class.java.toObservable().subscribe { model ->
            (viewModel.recyclerViewModel as RequestListViewModel<*, *>).action.onNext(
                RemoveData((viewModel.recyclerViewModel as BaseRecyclerViewModel<*>).currentModel().items
                        .map { it.currentModel() }
                        .mapIndexed { i, it -> i to (it is ItemUserCardModel && it.userId == model.user) }
                        .filter { it.second }.map { it.first }))
        }.addTo(disposables)
        // Unlike the card removal, this only re-enables the refresh layout, and does nothing while
        // refreshLayout is null.
        BecomeVip::class.java.toObservable().subscribe {
            refreshLayout?.isEnabled = true
        }.addTo(disposables)
    }

    /**
     * Items other than NoDataFilterViewModel, including the cards, use ItemUserInfoView(2).
     */
    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> = when (viewModel) {
        is NoDataFilterViewModel -> ItemNoDataFilterView()
        else -> ItemUserInfoView(2)
    }

    companion object {
        fun newInstance(withData: Boolean): VerifyUsersFragment {
            return VerifyUsersFragment().apply {
                // Stored under the same "data" key that createDataSource reads.
                arguments = bundleOf("data" to withData)
            }
        }
    }
}
