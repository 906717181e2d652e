/*
 * Renders one story item in a recycler list. When the view is created it gives the background a
 * rounded, solid-colour shape. Each bind loads the circle-cropped avatar and the story image
 * through Glide, with fallback images if loading fails. It also registers a throttled click in the
 * holder's disposables, which logs an analytics event and opens the story player.
 */
package com.ixbeno.items.story

import com.jakewharton.rxbinding3.view.clicks
import com.ixbeno.items.moments.starter
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.story.PlayStoryActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.app
import top.defaults.drawabletoolbox.DrawableBuilder
import java.util.concurrent.TimeUnit

class ItemStoryView : IDefaultView<ItemStoryViewModel> {
    override val layoutId: Int = R.layout.item_story

    /**
     * The background does not depend on the model, so it is built once per created view instead of
     * on every bind.
     */
    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        view.findViewById<View>(ViewIds.storyBackground).background = DrawableBuilder()
            .solidColor(ResourceUtils.getColor(R.color.c1))
            .rounded()
            .build()
        return super.initView(view, parent)
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemStoryViewModel, type: Int) {
        val itemView = viewHolder.itemView
        val model = viewModel.currentModel()
        GlideBuilder(itemView.findViewById(ViewIds.avatar), model.avatar)
            .setErrorRes(R.mipmap.ic_default_photo_circle)
            .enableCircleCrop()
            .into()

        GlideBuilder(itemView.findViewById(ViewIds.image), model.imageUrl)
            .setErrorRes(R.mipmap.imgdefault_moments_story)
            .into()

        viewModel.toEventBind(viewHolder.disposables) {
            addAction(
                {
                    // Only the first click in each 500 ms window passes, so a quick double tap at
                    // 0 ms and 200 ms opens the player once.
                    clicks()
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                },
                itemView to {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyClickStory, null)
                    // The model is read at click time rather than reusing the one captured at
                    // bind, so later changes such as the like flag are passed on. The item must
                    // sit in an Activity context, or the cast throws.
                    PlayStoryActivity.starter.start(
                        itemView.context as Activity,
                        viewModel.currentModel(),
                        itemView.findViewById(ViewIds.image)
                    )
                }
            )
        }
    }
}
