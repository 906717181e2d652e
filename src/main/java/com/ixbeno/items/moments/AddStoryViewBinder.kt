/*
 * Binds the list cell that starts story recording. Each bind attaches a fresh click listener and
 * then runs the default bind. A click logs an analytics event and launches RecordStoryActivity
 * from the view's context, passing along the holder's disposables.
 */
package com.ixbeno.items.moments

import android.app.Activity
import android.view.View
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.google.firebase.analytics.FirebaseAnalytics
import com.sudy.dating.R
import com.ixbeno.ui.story.RecordStoryActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app

class AddStoryViewBinder : IDefaultView<AddStoryViewModel> {
    override val layoutId: Int get() = R.layout.item_moments_add_story

    override fun bind(holder: ItemViewHolder, viewModel: AddStoryViewModel, position: Int) {
        // A new listener is built on each bind, and setOnClickListener replaces whatever an
        // earlier bind left on this view.
        holder.itemView.setOnClickListener(AddStoryClickListener(holder))
        super.bind(holder, viewModel, position)
    }

    /**
     * Keeps the holder, so holder.disposables is read at click time, not at bind time.
     */
    class AddStoryClickListener(private val holder: ItemViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyAddMoment, null)
            // The cast requires the view's context to be an Activity. Any other context throws
            // ClassCastException.
            RecordStoryActivity.start(v.context as Activity, holder.disposables)
        }
    }

}
