/*
 * Renders a profile row of service buttons, one per entry in the view model's services list, and
 * rebuilds the whole row each time that list emits. Each button's label and background come from
 * the service's type code, and its caption comes from the cost. On a profile that is not the
 * signed-in user's, tapping a button opens ProfileServiceDialog or posts a failure toast. Those
 * click subscriptions are tracked so that each rebuild can release the previous ones.
 */
package com.ixbeno.items.profile

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Service
import com.ixbeno.dialog.ProfileServiceDialog
import com.ixbeno.utils.extensions.clicksObservable
import kotlin.jvm.internal.Ref

class ItemProfileScrollServiceView : IDefaultView<ProfileScrollServiceViewModel> {

  private val layoutRes: Int = R.layout.item_profile_scroll_service

  override val layoutId: Int get() = layoutRes

  @SuppressLint("SetTextI18n")
  override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileScrollServiceViewModel, position: Int) {

    val view = viewHolder.itemView
    val root: LinearLayoutCompat = view.findViewById(R.id.root)
    // Holds one removal action per click subscription made in the last rebuild, and lives across
    // every emission within the same bind call.
    val clickDisposers = mutableListOf<() -> Unit>()

    viewModel.toBind(viewHolder.disposables) {
      add({ services }) {

        // Clearing the children and releasing the old click subscriptions first keeps a
        // re-emission from doubling the buttons or leaving handlers for removed buttons in the
        // holder's disposables.
        root.removeAllViews()
        clickDisposers.forEach { it() }
        clickDisposers.clear()

        forEach { serviceModel ->
          val btn = LayoutInflater.from(view.context)
              .inflate(R.layout.item_profile_service, root, false)

          val serviceObjectRef = Ref.ObjectRef<Service>()
          serviceObjectRef.element = serviceModel

          // Type "0" maps to text chat, "1" to voice and "2" to video, while any other code is
          // still inflated, captioned and added but hidden with GONE.
          when (serviceModel.type) {
            "0" -> {
              btn.findViewById<TextView>(ViewIds.type).text = ResourceUtils.getString(R.string.text_chat)
              btn.findViewById<ImageView>(ViewIds.bg).setImageResource(R.mipmap.bg_profile_textchat)
            }
            "1" -> {
              btn.findViewById<TextView>(ViewIds.type).text = ResourceUtils.getString(R.string.voice_chat)
              btn.findViewById<ImageView>(ViewIds.bg).setImageResource(R.mipmap.bg_profile_voicechat)
            }
            "2" -> {
              btn.findViewById<TextView>(ViewIds.type).text = ResourceUtils.getString(R.string.video_chat)
              btn.findViewById<ImageView>(ViewIds.bg).setImageResource(R.mipmap.bg_profile_videochat)
            }
            else -> {
              btn.visibility = View.GONE
            }
          }

          // For example, a cost of 50 shows "50" followed by the localized coins word.
          btn.findViewById<TextView>(ViewIds.coins).text = "${serviceModel.cost} ${ResourceUtils.getString(R.string.coins)}"

          // Services are only clickable on another user's profile
          if (UserService.user?.user_id != viewModel.currentModel().userId) {

            btn.clicksObservable()
                .subscribe {
                  if (UserService.isTypeD()) {
                    // The dialog receives the tapped service together with the whole current
                    // services list.
                    ProfileServiceDialog(
                        btn.context,
                        serviceObjectRef.element,
                        this@add
                    ).show()
                  } else {
                    val msg = ResourceUtils.getString(R.string.error_user_certify_failed)
                    RxBusUtils.post(ShowFailedToast(msg))
                  }
                }
                .also { d -> clickDisposers.add { viewHolder.disposables.remove(d) } }
                .addTo(viewHolder.disposables)
          }

          root.addView(btn)
        }
      }
    }
  }
}
