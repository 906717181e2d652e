package com.ixbeno.ui.message.moments

import android.os.Bundle
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.CommentsPushInfo
import com.ixbeno.items.moments.ItemMomentsNewsRecyclerModel
import com.ixbeno.items.moments.ItemMomentsNewsView
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.moments.CommentPushListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import io.reactivex.h_2

/**
 * Paged list of comment-push entries; each CommentsPushInfo becomes one
 * ItemMomentsNewsRecyclerModel shown in an ItemMomentsNewsView.
 */
class MomentsNewsActivity : BaseRequestListActivity<CommentsPushInfo>() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(ResourceUtils.getString(R.string.moments_news))
    }

    override fun createDataSource(): LastMarkSource<CommentsPushInfo> {
        // Each call builds a new request instead of reusing an earlier one.
        return CommentPushListRequest()
    }

    override fun buildItem(position: Int, model: CommentsPushInfo): h_2<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // Position is ignored, so an item's view model depends only on its own CommentsPushInfo.
        return ItemMomentsNewsRecyclerModel(model).toObservable()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): com.adgvcxz.recyclerviewmodel.IView<*, *> {
        return ItemMomentsNewsView()
    }
}
