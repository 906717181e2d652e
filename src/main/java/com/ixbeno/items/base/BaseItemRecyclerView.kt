/*
 * Hosts a nested RecyclerView inside a row, laid out horizontally by default. initView must run
 * before bind, because bind reads the lateinit recyclerView set there. On bind, a pending refresh
 * flag makes the view model build a new adapter. Then, when the list's adapter differs from the
 * view model's, the new one is attached and the data source receives a RefreshSignal, so rebinding
 * with an unchanged adapter does not reload.
 */
package com.ixbeno.items.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R
import com.ixbeno.utils.RefreshSignal

open class BaseItemRecyclerView<T : BaseItemRecyclerViewModel<*, M>, M : IModel> :
    IDefaultView<T> {

    override val layoutId: Int = R.layout.item_recyclerview


    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var recyclerView: RecyclerView
    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = createLayoutManager(view.context)
        return super.initView(view, parent)
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: T, index: Int) {

        val itemView = viewHolder.itemView

        // Rebuild the adapter when a refresh was requested
        if (viewModel.isNeedsRefresh()) {
            viewModel.setAdapter(viewModel.refreshAdapter())
            viewModel.setNeedsRefresh(false)
        }


        // Attach the adapter and trigger loading of its data
        if (recyclerView.adapter != viewModel.getAdapter()) {
            recyclerView.adapter = viewModel.getAdapter()
            viewModel.getDataSource().action.onNext(RefreshSignal)
        }


    }

    /**
     * Override to use another layout, such as a grid; the default is a non-reversed horizontal
     * list.
     */
    open fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false)
    }
}
