package com.ixbeno.ui.message.follow

import android.view.View
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.FollowMeUser
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserView
import com.ixbeno.network.request.FollowListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BlockUser
import io.reactivex.Observable
import com.torririx.base.util.ex.ResourceUtils

/**
 * Uses the same row view and divider as FollowMeFragment but loads FollowListRequest. It has no
 * VIP gating, count text or unread clearing.
 */
class FollowMeSimpleFragment : BaseRequestFragment<FollowMeUser>() {

    override fun getNoDataImageResId()
        = R.mipmap.ic_visitor_no_data

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemSimpleUserView {
        return ItemSimpleUserView()
    }

    override fun getDecorationColors(): Map<Int, Int?> {
        return mapOf(R.layout.item_simple_user to (ResourceUtils.dpToPx(1) / 2).toInt())
    }

    override fun createDataSource(): FollowListRequest {
        return FollowListRequest()
    }

    override fun createItemModel(position: Int, model: FollowMeUser): Observable<RecyclerItemViewModel<out IModel>> {
        return model.viewModel().toObservable()
    }

    override fun initBinding(layout: View) {
        super.initBinding(layout)

        // Removes every row whose user id matches the blocked user. Indices are taken from the
        // list as it stands before the removal.
        BlockUser::class.java.toObservable().subscribe {
            viewModel.recyclerViewModel.action.onNext(RemoveData(viewModel.recyclerViewModel.currentModel().items.map { it.item }.mapIndexed { index, t -> index to (t is ItemSimpleUserModel && t.id == it.user) }.filter { it.second }.map { it.first }))
        }.addTo(disposables)
    }
}
