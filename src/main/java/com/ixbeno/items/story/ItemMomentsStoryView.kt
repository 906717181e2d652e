/*
 * Renders one story tile in a RecyclerView. It loads the story image with Glide, and loads a
 * circle-cropped avatar when the layout has an avatar view. A throttled click on the image logs an
 * analytics event picked by type, then opens PlayStoryActivity with the view model's current model
 * and the image view. Both the model bindings and the click subscription go into the holder's
 * disposables. Subclasses override type to change which event is logged.
 */
package com.ixbeno.items.story

import com.jakewharton.rxbinding3.view.clicks
import com.ixbeno.items.moments.placeholder
import com.ixbeno.items.moments.circleCrop
import com.ixbeno.items.moments.scale
import com.ixbeno.items.moments.start
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ui.story.PlayStoryActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale
import com.ixbeno.utils.extensions.app
import java.util.concurrent.TimeUnit

open class ItemMomentsStoryView : IView<ItemMomentsStoryView.StoryViewHolder, ItemStoryViewModel> {

    enum class Type {
        Moments,
        Profile
    }

    class StoryViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        /**
         * findViewById may return null here. In that case bind skips the avatar load entirely.
         */
        val avatar = itemView.findViewById<ImageView?>(R.id.avatar)
    }

    override val layoutId: Int get() = R.layout.item_moments_story


    override fun bind(viewHolder: StoryViewHolder, viewModel: ItemStoryViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        viewModel.toBind(viewHolder.disposables) {
            add({ getImageUrl() }, {
                val builder = GlideBuilder(viewHolder.image, this)
                builder.scale(Scale.FILL)
                builder.placeholder(R.mipmap.ic_story_default)
                builder.start()
            })
            add({ getAvatar() }, {
                viewHolder.avatar?.let { view ->
                    val builder = GlideBuilder(view, this)
                    builder.placeholder(R.mipmap.ic_default_photo_circle)
                    builder.circleCrop()
                    builder.start()
                }
            })
        }
        // throttleFirst lets the first click through and drops any further clicks in the next 200
        // ms. A quick double tap therefore opens the story only once.
        val disposables = viewHolder.image.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            when (type) {
                Type.Moments -> {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyClickMoment, null)
                }
                Type.Profile -> {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyClickProfile, null)
                }
            }
            // Casts the item's context to Activity, so the list must be inflated with an Activity
            // context or this throws ClassCastException. currentModel() is read at click time, so
            // the model in effect at the tap is what gets opened.
            PlayStoryActivity.start(
                    viewHolder.itemView.context as Activity,
                    viewModel.currentModel(),
                    viewHolder.image
            )
        }
        // Ties the click subscription to the holder's disposables, the same as the model bindings
        // above.
        disposables.addTo(viewHolder.disposables)
    }

    /**
     * Defaults to Profile, so only subclasses that override this log the moments event.
     */
    open val type: Type = Type.Profile

    override fun initView(view: View, parent: ViewGroup): StoryViewHolder {
        return StoryViewHolder(view)
    }
}
