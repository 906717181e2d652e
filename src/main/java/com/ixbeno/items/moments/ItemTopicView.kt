/*
 * Topic chip view that gives each created view a rounded background and binds the hashtag label
 * and a tap that opens that hashtag's moment list. initView runs once per created view, and bind
 * runs each time the holder shows an item.
 */
package com.ixbeno.items.moments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserMomentsActivity
import top.defaults.drawabletoolbox.DrawableBuilder

open class ItemTopicView: IDefaultView<TopicItem> {

    override val layoutId: Int = R.layout.item_topic

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        // The background is built here rather than in bind, so each view gets one rounded c110
        // shape with 6dp corners and rebinding does not rebuild it.
        val d = DrawableBuilder()
        d.solidColor(ResourceUtils.getColor(R.color.c110))
        d.cornerRadius(ResourceUtils.dpToPx( 6).toInt())
        view.setBackground(d.build())
        return super.initView(view, parent)
    }


    override fun bind(
        viewHolder: ItemViewHolder,
        model: TopicItem,
        position: Int
    ) {
        with(viewHolder.itemView) {
            // The model is read once per bind and the listener keeps this snapshot, so a tap uses
            // the values from the last bind.
            val itemModel = model.currentModel()
            findViewById<TextView>(ViewIds.hashTag).apply {
                text = itemModel.hashTag
            }
            setOnClickListener(
                TopicClickListener(
                    this,
                    itemModel
                )
            )
        }
    }

    class TopicClickListener(
        private val itemView: View,
        private val model: ItemTopicModel
    ): View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the same screen, with the same empty first argument, as the hashtag tap in
            // moment rows.
            UserMomentsActivity.start(
                itemView.context,
                "",
                model.hashTag,
                model.hashTagId
            )
        }
    }
}
