package com.ixbeno.items.profile

import android.app.Activity
import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.torririx.base.item.LoadingItemView
import com.ixbeno.content.response.Moments
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.ItemMomentsViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.RequestListViewModel

class ProfileMomentsViewModel :
        BaseItemRecyclerViewModel<Moments, ProfileMomentsModel>() {

    /**
     * dataSource, model and activity are lateinit, so reading any of them before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dataSource: RequestListViewModel<LastMarkSource<Moments>, Moments>

    override lateinit var initModel: ProfileMomentsModel

    private lateinit var activity: Activity

    /**
     * Moments items get an ItemMomentsItemView built with the activity. Any other item gets a
     * LoadingItemView.
     */
    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return if (item is ItemMomentsViewModel)
            ItemMomentsItemView(activity, false)
        else LoadingItemView()
    }

    override fun getDataSource(): RequestListViewModel<LastMarkSource<Moments>, Moments> {
        return dataSource
    }


}
