package com.ixbeno.ui.setting.block

import android.os.Bundle
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.BlockUser
import com.ixbeno.items.block.ItemBlockUserView
import com.ixbeno.items.common.ItemSimpleUserModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.BlockUserListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.UnBlockUsers
import io.reactivex.Observable

/**
 * Lists the blocked users and drops a row as soon as that user is unblocked elsewhere.
 */
class BlockUserListActivity : BaseRequestListActivity<BlockUser>() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.blocked_users.string
    }

    override fun getNoDataTextRes(): Int = R.string.blocked_users_can_t_send

    override fun getNoDataImageRes(): Int = R.mipmap.ic_profile_block

    override fun getCornerRadii(): Map<Int, Int> {
        // Rows of item_blocked_user get a corner radius of half of one dp.
        return mapOf(
            R.layout.item_blocked_user to (1.dpToPx() / 2).toInt()
        )
    }

    override fun createDataSource(): LastMarkSource<BlockUser> {
        return BlockUserListRequest()
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return ItemBlockUserView()
    }

    /**
     * Each BlockUser becomes exactly one row view model.
     */
    override fun buildItem(position: Int, model: BlockUser): Observable<RecyclerItemViewModel<out IModel>> {
        return model.viewModel().toObservable()
    }

    override fun initBinding() {
        super.initBinding()
        // Drop the rows of users that have been unblocked
        val disposable = UnBlockUsers::class.java.toObservable()
                .subscribe { action ->
                    val indices = viewModel.recyclerViewModel.currentModel()
                            .items
                            .map { it.currentModel() }
                            .mapIndexed { index, model -> Pair(index, model is ItemSimpleUserModel && model.userId == action.user) }
                            .filter { it.second }
                            .map { it.first }
                    // Every row whose model is that user is removed, matched by position in the
                    // current list; the list is empty when nothing matches.
                    viewModel.recyclerViewModel.action.onNext(RemoveData(indices))
                }
        // Tied to the screen's disposables so unblock events stop reaching this list once they are
        // disposed.
        disposable.addTo(getDisposables())
    }
}
