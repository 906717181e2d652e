/*
 * List item that shows a profile's moments from a RequestListViewModel the caller supplies. Its
 * overrides return that data source and pick a view for each child view model. Activity, data
 * source and initial model all come in through the constructor, so the item creates none of them
 * itself.
 */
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

/**
 * dataSource, model and activity are handed in by whoever builds the item.
 */
class ProfileMomentsViewModel(
        private val activity: Activity,
        private val dataSource: RequestListViewModel<LastMarkSource<Moments>, Moments>,
        override val initModel: ProfileMomentsModel
) : BaseItemRecyclerViewModel<Moments, ProfileMomentsModel>() {

    /**
     * An ItemMomentsViewModel child gets an ItemMomentsItemView built with the activity and false.
     * Any other child gets a LoadingItemView.
     */
    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return if (item is ItemMomentsViewModel)
            ItemMomentsItemView(activity, false)
        else LoadingItemView()
    }

    /**
     * Returns the instance given to the constructor; no new source or request is created here.
     */
    override fun getDataSource(): RequestListViewModel<LastMarkSource<Moments>, Moments> {
        return dataSource
    }


}
