/*
 * Renders one row of the moments news list from an ItemMomentsNewsRecyclerModel. bind links each
 * shown field (name, content, avatar, image and isVideo) to its view through toBind, using the
 * holder's disposables, and then attaches the click handlers. The handlers call
 * viewModel.currentModel() at tap time, so they act on the data the row holds when tapped, not on
 * the data it held at bind time. A tap on the avatar opens the author's profile unless the moment
 * is anonymous. A tap on the row opens the moment's detail unless the moment is deleted. In both
 * blocked cases the handler posts a ShowFailedToast on RxBusUtils instead.
 */
package com.ixbeno.items.moments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.MomentsDetailActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.widgets.SquareImageView

class ItemMomentsNewsView : IDefaultView<ItemMomentsNewsRecyclerModel> {
    override val layoutId: Int
        get() = R.layout.item_moment_news

    override fun initView(view: View, group: ViewGroup): ItemViewHolder {
        return super.initView(view, group )
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemMomentsNewsRecyclerModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val view = viewHolder.itemView
        // Each add pairs a selector on the model with a block that receives the selected value as
        // this. The subscriptions are registered on viewHolder.disposables, so they belong to this
        // holder.
        viewModel.toBind(viewHolder.disposables) {
            add({ name }, {view.findViewById<TextView>(ViewIds.item_moment_news_name).text = this})
            add({content}, {
                view.findViewById<TextView>(ViewIds.item_moment_news_content).text = this
            })
            add({avatar}, {
                // The avatar loads with a circular crop and falls back to the circular default
                // photo if loading fails.
                GlideBuilder(view.findViewById(ViewIds.item_moment_news_avatar), this).apply {
                    setErrorRes(R.mipmap.ic_default_photo_circle)
                    enableCircleCrop()
                    into()
                }
            })
            add({image}, {
                // The deleted state is checked first. A deleted moment shows the deleted
                // placeholder whatever the image value is. Only for a moment that is not deleted
                // does an empty image hide the thumbnail.
                if(viewModel.currentModel().isDeleted){
                    view.findViewById<SquareImageView>(ViewIds.item_moment_news_moment).visibility = View.VISIBLE
                    view.findViewById<SquareImageView>(ViewIds.item_moment_news_moment).setImageResource(R.mipmap.ic_moment_deleted)
                } else {
                    if(isEmpty()){
                        view.findViewById<SquareImageView>(ViewIds.item_moment_news_moment).visibility = View.GONE
                    }else{
                        view.findViewById<SquareImageView>(ViewIds.item_moment_news_moment).visibility = View.VISIBLE
                        GlideBuilder(view.findViewById(ViewIds.item_moment_news_moment), this).apply {
                            setErrorRes(R.mipmap.ic_default_sudy_light_big)
                        }.into()
                    }
                }

            })
            add({isVideo}, {
                view.findViewById<ImageView>(ViewIds.item_moment_news_moment_video).visibility = if(this) {
                    View.VISIBLE }else {
                    View.GONE }}
            )
        }
        view.findViewById<ImageView>(ViewIds.item_moment_news_avatar).setOnClickListener {
            if (viewModel.currentModel().isAnonymous) {
                // An anonymous author's profile cannot be opened, and the toast text depends on
                // UserService.isTypeD().
                if (UserService.isTypeD()) {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.daddy_cannot_see_me)))
                } else {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.baby_cannot_see_me)))
                }
            } else {
                UserProfileActivity.start(view.context, viewModel.currentModel().userId)
            }
        }

        view.setOnClickListener {
            if(viewModel.currentModel().isDeleted) {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.moment_delete)))
            }else{
                MomentsDetailActivity.start(view.context, viewModel.currentModel().momentId)
            }
        }
    }
}
