/*
 * Lists the users the current user has liked, loaded through ILikeListRequest. Each LikeMeUser
 * becomes a row view model drawn by ItemSimpleUserView. BlockUser events keep the list current by
 * removing a blocked user's rows.
 */
package com.ixbeno.ui.message.like

import android.view.View
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.LikeMeUser
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.items.common.ItemSimpleUserView
import com.ixbeno.network.request.ILikeListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BlockUser

class ILikeFragment : BaseRequestFragment<LikeMeUser>() {

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemSimpleUserView = ItemSimpleUserView()

    override fun createDataSource(): ILikeListRequest = ILikeListRequest()

    /**
     * The position is unused. The row model comes only from the user's own viewModel(), wrapped as
     * a one-item stream.
     */
    override fun createItemModel(position: Int, model: LikeMeUser): io.reactivex.Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> = model.viewModel().toObservable()

    /**
     * On each BlockUser event, the indexes of rows whose model is an ItemSimpleUserModel with the
     * event's user id go out in one RemoveData. For example, rows [A, B, loading] with B blocked
     * give [1], and no match gives an empty list.
     */
    override fun initBinding(layout: View) {
        super.initBinding(layout)
        // Remove the blocked user's items from the list
        BlockUser::class.java.toObservable().subscribe { model ->
            viewModel.recyclerViewModel.action
                    .onNext(RemoveData(viewModel.recyclerViewModel.currentModel().items
                            .map { it.currentModel() }
                            .mapIndexedNotNull { i, item -> if (item is ItemSimpleUserModel && item.id == model.user) i else null }))
        }.addTo(disposables)
    }

    override fun getDecorationColors(): Map<Int, Int> {
        // Each item_simple_user row gets half of dpToPx(1) as an Int; a value of 3 gives 1.
        return mapOf(
                R.layout.item_simple_user to (ResourceUtils.dpToPx(1) / 2).toInt()
        )
    }

    override fun getNoDataImageResId(): Int {
        return R.mipmap.ic_visitor_no_data
    }
}
