package com.ixbeno.items.meetup

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showImageGallery
import com.ixbeno.utils.rong.IMMessage
import com.ixbeno.utils.rong.IMUtil
import io.rong.message.TextMessage
import top.defaults.drawabletoolbox.DrawableBuilder

class ItemMeetupView(fragment: Fragment) : IDefaultView<MeetupViewModel> {

  override val layoutId: Int get() = R.layout.item_meet_up

  override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
    val button = view.findViewById<Button>(ViewIds.apply)
    button.background = DrawableBuilder().apply {
      strokeWidth(ResourceUtils.dpToPx(2).toInt())
      strokeColor(ResourceUtils.getColor(R.color.c1))
      solidColor(ResourceUtils.getColor(R.color.c6))
      rounded()
    }.build()

    // The button background is built once per holder here, not on every bind.
    return super.initView(view, parent)
  }

  override fun bind(viewHolder: ItemViewHolder, viewModel: MeetupViewModel, position: Int) {
    val itemView = viewHolder.itemView
    val model = viewModel.currentModel()

    // Users cannot start a meetup chat with themselves
    val togetherButton = itemView.findViewById<Button>(ViewIds.apply)
    // Set on every bind because holders are reused; if UserService.user is null, the button shows
    // on every row.
    togetherButton.visibility =
      (if (model.userId != UserService.user?.user_id) View.VISIBLE else View.GONE)

    GlideBuilder(itemView.findViewById<ImageView>(ViewIds.avatar), model.avatar).apply {
      setErrorRes(R.mipmap.ic_default_photo_circle)
      enableCircleCrop()
      into()
    }

    itemView.findViewById<ImageView>(ViewIds.avatar).setOnClickListener {
      UserProfileActivity.launcher.start(itemView.context, model.userId)
    }

    itemView.findViewById<TextView>(ViewIds.username).text = model.username

    itemView.findViewById<TextView>(ViewIds.content).text = model.content

    itemView.setOnClickListener {
      itemView.findViewById<TextView>(ViewIds.content).clearFocus()
    }

    // meetupType is a 1-based number held as text, so "1" picks element 0; a non-numeric or
    // out-of-range value throws.
    itemView.findViewById<TextView>(ViewIds.want).text = ResourceUtils
        .getStringArray(R.array.meetup_want_arr)[model.meetupType.toInt() - 1]

    val imageViews = listOf<ImageView>(
        itemView.findViewById(ViewIds.image1),
        itemView.findViewById(ViewIds.image2),
        itemView.findViewById(ViewIds.image3)
    )

    // With no images the row collapses; otherwise all three slots keep their space until they are
    // filled below.
    for (imageView in imageViews) {
      if (model.images.isEmpty()) {
        imageView.visibility = View.GONE
      } else {
        imageView.visibility = View.INVISIBLE
      }
    }

    // zip stops at the shorter list, so at most three images show; with two images the third slot
    // stays INVISIBLE. The gallery still gets the full list.
    imageViews.zip(model.images).forEachIndexed { index, pair ->
      pair.first.visibility = View.VISIBLE

      GlideBuilder(pair.first, pair.second).apply {
        setErrorRes(R.mipmap.ic_default_sudy_light_big)
        into()
      }

      pair.first.setOnClickListener {
        pair.first.context.showImageGallery(model.images, imageViews, index)
      }
    }

    itemView.findViewById<Button>(ViewIds.apply).setOnClickListener {
      val order = MessageManager.evaluatePermission(model.userId) { false }

      if (order.canChat) {
        val userCache = UserService.userCache

        // Meetup types for which the greeting was already sent to this user
        val set = userCache?.getStringSet("meet_up_${model.userId}").orEmpty()

        if (!set.contains(model.meetupType)) {
          val message = ResourceUtils
              .getStringArray(R.array.meetup_message_arr)[model.meetupType.toInt() - 1]

          IMMessage.sendMessage(model.userId, TextMessage(message), message) {
            ConsumeManager.consumeMessage(model.userId)
          }

          // Recorded right after the send call rather than in its callback, as a new set built
          // from the one read above.
          UserService.userCache?.edit()?.run {
            putStringSet("meet_up_${model.userId}", set + model.meetupType)
            apply()
          }
        }

        // The chat opens whether or not a greeting was just sent.
        IMUtil.startPrivate(itemView.context, model.userId, model.username)
      } else {
        // If permission is null, the tap does nothing.
        order.permission?.show(itemView.context, 6, model.userId, viewHolder.disposables)
      }
    }

    itemView.findViewById<TextView>(ViewIds.location).text = model.location

    // Only an exactly empty string hides the location; whitespace still shows.
    itemView.findViewById<TextView>(ViewIds.location).visibility = if (model.location != "") {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

}
