/*
 * Renders one of the user's own meetups and handles deleting it. bind fills the type label,
 * content and location from the current model. The delete icon acts only while MyMeetupActivity's
 * shared create flag is enabled: it confirms in a dialog and then sends DeleteMeetup. The flag
 * goes false when the request is subscribed. A successful delete posts MeetupDeleted on the bus,
 * closes the dialog and calls the constructor's deleteSuccess callback.
 */
package com.ixbeno.items.meetup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.request.DeleteMeetup
import com.ixbeno.content.response.Success
import com.ixbeno.ui.meetup.MyMeetupActivity
import com.ixbeno.utils.MeetupDeleted
import io.reactivex.Observable

class ItemMyMeetupView(private val deleteSuccess: () -> Unit) : IDefaultView<MeetupViewModel> {

  override val layoutId: Int get() = R.layout.item_my_meetup

  override fun bind(viewHolder: ItemViewHolder, viewModel: MeetupViewModel, position: Int) {
    val itemView = viewHolder.itemView
    val model = viewModel.currentModel()

    // meetupType is parsed as a one-based index, so "1" selects element 0 of meetup_type_arr.
    itemView.findViewById<TextView>(ViewIds.type).text =
    ResourceUtils.getStringArray(R.array.meetup_type_arr)[model.meetupType.toInt() - 1]

    itemView.findViewById<TextView>(ViewIds.content).text = model.content

    itemView.findViewById<TextView>(ViewIds.location).text = model.location

    // Only an exactly empty location hides the label.
    itemView.findViewById<TextView>(ViewIds.location).visibility = if (model.location != "") {
      View.VISIBLE
    } else {
      View.GONE
    }

    itemView.findViewById<ImageView>(ViewIds.delete).setOnClickListener {
      // Taps are ignored while createEnabled is false; subscribing sets it false, so repeated taps
      // start no further delete while it stays false.
      if (MyMeetupActivity.isCreateEnabled()) {
        // A new dialog is built on each accepted tap.
        MaterialDialog(itemView.context).show {
          message(R.string.delete_meet_up)
          positiveButton(R.string.delete) {
            DeleteMeetup(model.id)
                .request(true)
                .doOnSubscribe { MyMeetupActivity.setCreateEnabled(false) }
                // request(true) catches a failed delete and ends empty, so the flag is set back here.
                .switchIfEmpty(Observable.empty<Success>().doOnComplete { MyMeetupActivity.setCreateEnabled(true) })
                .subscribe {
                  // The bus post comes first, then the dialog closes, then the owner's callback
                  // runs.
                  RxBusUtils.post(MeetupDeleted(model.id))
                  dismiss()
                  deleteSuccess()
                }
                .addTo(viewHolder.disposables)
          }
          negativeButton(R.string.cancel)
        }
      }
    }
  }

}
