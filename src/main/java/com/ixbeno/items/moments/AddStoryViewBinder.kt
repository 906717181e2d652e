package com.ixbeno.items.moments

import android.app.Activity
import android.view.View
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.sudy.dating.R
import com.ixbeno.ui.story.RecordStoryActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app

class AddStoryViewBinder : c_2<AddStoryViewModel> {
    override fun c(): Int = R.layout.item_moments_add_story

    override fun a(holder: ItemViewHolder, viewModel: AddStoryViewModel, position: Int) {
        // The listener is replaced on each bind and set before super.a runs.
        holder.itemView.setOnClickListener(AddStoryClickListener(holder))
        super.a(holder, viewModel, position)
    }

    /**
     * Keeps the holder, so holder.a() is read at click time, not at bind time.
     */
    class AddStoryClickListener(private val holder: ItemViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // The event is logged with no parameters before the recorder opens.
            FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyAddMoment, null)
            // Throws ClassCastException if the view's context is not an Activity.
            RecordStoryActivity.openRecorder(v.context as Activity, holder.a())
        }
    }

}
