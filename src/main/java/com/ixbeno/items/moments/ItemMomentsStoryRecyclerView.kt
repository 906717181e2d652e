/*
 * Binds a story group row. initView wires the "more" link to open the story list, once for each
 * created holder. bind shows or hides the section according to the model's haveData and then
 * delegates to BaseItemRecyclerView.bind.
 */
package com.ixbeno.items.moments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.items.base.BaseItemRecyclerView
import com.ixbeno.ui.story.StoryListActivity
import com.ixbeno.widgets.TouchRecyclerView

/**
 * 故事分组
 */
class ItemMomentsStoryRecyclerView : BaseItemRecyclerView<ItemMomentsStoryViewModel, ItemMomentsStoryModel>() {
    override val layoutId: Int
        get() = R.layout.item_hot_moments_story_list

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        // This listener is set here rather than in bind. It uses only the view's context and no
        // model data, so it stays valid while the holder is reused for other items.
        view.findViewById<TextView>(ViewIds.story_list_more)
                .setOnClickListener {
                    StoryListActivity.launcher.start(view.context)
                }
        return super.initView(view, parent)
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemMomentsStoryViewModel, position: Int) {
        val view = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({haveData},{
                // The header layout and the inner TouchRecyclerView follow haveData together. True
                // makes both visible and false hides both, so an empty group takes no space in the
                // list.
                view.findViewById<LinearLayout>(ViewIds.hot).visibility = if(this){
                    View.VISIBLE
                }else{
                    View.GONE
                }
                view.findViewById<TouchRecyclerView>(ViewIds.recyclerView).visibility = if(!this) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            })
        }
        super.bind(viewHolder, viewModel, position)
    }

}
