/*
 * Topic list item that shows ItemMomentsTopicViewModel children in a vertical linear list. After
 * each layout, selectedPosition receives the item view's bottom coordinate, so observers of that
 * LiveData can follow where the view ends.
 */
package com.ixbeno.items.moments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.sudy.dating.R
import com.ixbeno.items.base.BaseItemRecyclerView

class MomentsTopicListViewModel :
    BaseItemRecyclerView<ItemMomentsTopicViewModel, IModel>() {
    override val layoutId = R.layout.item_moments_topic_list
    val selectedPosition = MutableLiveData<Int>()


    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        // Publishes the view's bottom edge on every layout change.
        view.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ -> selectedPosition.setValue(bottom) }
        return super.initView(view, parent)
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // false keeps items in top-to-bottom order, not reversed.
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
}
