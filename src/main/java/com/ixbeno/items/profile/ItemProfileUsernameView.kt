/*
 * Binds a profile list row to a ProfileContactViewModel: the username text, two badge icons and up
 * to three contact icons each follow one model property. A tap on the contact area branches on
 * whose profile it is, whether it is hidden and the viewer's VIP state. Depending on the branch it
 * opens a dialog, posts a RequestContact event or sends the viewer to payment. openContactDialog
 * is shared by the isPremium binding and the hidden-profile tap, and reads the remaining view
 * count from UserService on every call.
 */
package com.ixbeno.items.profile

import com.jakewharton.rxbinding3.view.clicks
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.dialog.ContactInfoDialog
import com.ixbeno.dialog.MyContactInfoDialog
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.RequestContact
import com.ixbeno.utils.enums.ContactIcons
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute

class ItemProfileUsernameView : IDefaultView<ProfileContactViewModel> {
    override val layoutId: Int get() = R.layout.item_profile_name

    override fun bind(viewHolder: ItemViewHolder, viewModel: ProfileContactViewModel, position: Int) {
        val view = viewHolder.itemView
        // Each add pairs a property selector with a callback run against the row view; the
        // subscriptions go into the holder's disposables, so they share that holder's lifetime.
        viewModel.toBind(viewHolder.disposables) {
            add({ username }, { view.findViewById<TextView>(ViewIds.usernameText).text = this })
            add({ isVerified }, {
                val premiumView = view.findViewById<ImageView>(ViewIds.premium)
                premiumView.visibility = if (this) View.VISIBLE else View.GONE
            })
            add({ isFavorite }, {
                val verifyView = view.findViewById<ImageView>(ViewIds.verify)
                verifyView.visibility = if (this) View.VISIBLE else View.GONE

                verifyView.setImageResource(R.mipmap.ic_beauty_profile)
            })
            add({ isPremium }, {

                openContactDialog(view.context, viewModel.currentModel().contacts)
            }, { filter { it == true } })
            add({ contacts }, {
                if (isEmpty()) {
                    val contactContainer = view.findViewById<LinearLayout>(ViewIds.contactLayout)
                    // INVISIBLE rather than GONE, so the row keeps its space when the list is
                    // empty.
                    contactContainer.visibility = View.INVISIBLE
                } else {
                    val contactContainer = view.findViewById<LinearLayout>(ViewIds.contactLayout)
                    contactContainer.visibility = View.VISIBLE

                    val contactViews = listOf(
                        view.findViewById<ImageView>(ViewIds.contactIcon1),
                        view.findViewById<ImageView>(ViewIds.contactIcon2),
                        view.findViewById<ImageView>(ViewIds.contactIcon3)
                    )
                    // zip stops at the shorter list, so with five contacts only the first three
                    // get icons.
                    zip(contactViews) { contact, view ->
                        view.visibility = View.VISIBLE
                        view.setImageResource(ContactIcons.iconFor(contact.contact_info_type))
                    }
                    // Hide the icon slots that have no contact
                    ((size until contactViews.size)).forEach {
                        // With two contacts the range is 2 until 3 and only the third slot is
                        // hidden; with three or more it is empty and nothing is hidden.
                        contactViews[it].visibility = View.GONE
                    }
                }
            })
        }
        viewModel.toEventBind(viewHolder.disposables) {
            // One click listener covers the whole contact container, not the single icons.
            addAction({ clicks() }, view.findViewById<LinearLayout>(ViewIds.contactLayout), {
                // The own-profile check comes first, so a viewer's own hidden profile still opens
                // MyContactInfoDialog, with no analytics event or charge.
                if (viewModel.currentModel().userId == UserService.user?.user_id) {
                    MyContactInfoDialog(view.context, viewModel.currentModel().contacts).show()
                } else if (viewModel.currentModel().isHidden) {
                    // The event is logged on the hidden and the regular branch, never for the own
                    // profile.
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.profileContact, null)
                    openContactDialog(view.context, viewModel.currentModel().contacts)
                } else {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.profileContact, null)

                    if (UserService.isVip) {
                        val state = UserService.stateInfo?.contact_remaining_views
                        // contact_remaining_views is text: a missing stateInfo or non-numeric
                        // value counts as 0, so null or "abc" falls to the no-views branch.
                        val stateInt = state?.toIntOrNull() ?: 0
                        if (stateInt > 0) {
                            RxBusUtils.post(RequestContact(false))
                        } else {
                            // When coins are short, payment navigation starts and the dialog below
                            // is still shown; it is shown either way.
                            if (UserService.coinCount < 99) {
                                PayNavigator.navigate(PayRoute.ProfileContactCoin)
                            }
                            view.context.let {
                                MaterialDialog(it).show {
                                    title(R.string.view_contact_info)
                                    message(R.string.send_sugars_to_view_contact)
                                    positiveButton(R.string.send_sugar) {
                                        // RequestContact(true) is posted only from the positive
                                        // button; dismissing the dialog posts nothing, while the
                                        // branch above posts false directly.
                                        RxBusUtils.post(RequestContact(true))
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-VIP viewers get this prompt with the profile owner's userId, and no
                        // view count is read.
                        MessagePermission.NoVip.show(view.context, 4, viewModel.currentModel().userId)
                    }
                }
            })
        }
    }

    private fun openContactDialog(context: Context, model: List<ContactInfo>) {
        val state = UserService.stateInfo?.contact_remaining_views
        // Recomputed on each call, so the dialog gets the current count, or 0 when no state is
        // loaded.
        val stateInt = state?.toIntOrNull() ?: 0

        val dialog = ContactInfoDialog(context, model, stateInt)
        dialog.show()

    }
}
