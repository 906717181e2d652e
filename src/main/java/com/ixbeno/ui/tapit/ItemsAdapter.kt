package com.ixbeno.ui.tapit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.UpdateContactInfo
import com.ixbeno.content.request.UpdateEdu
import com.ixbeno.content.request.UpdateIncome
import com.ixbeno.content.request.UpdateLooking
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.utils.PrefsKey
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.ContactIcons
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.showInputContactDialog
import io.reactivex.disposables.CompositeDisposable

internal class ItemsAdapter(
        val type: ItemsType,
        val dispose: CompositeDisposable,
        val finish: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * INCOME and EDUCATION end with a no-disclosure row, so the Translator arrays must hold one
     * code per row, including that last one.
     */
    private val items: Array<String> = when (type) {
        ItemsType.INCOME -> ResourceUtils.getStringArray(R.array.income_arr) + ResourceUtils.getString(R.string.no_disclosure)
        ItemsType.EDUCATION -> ResourceUtils.getStringArray(R.array.education_arr) + ResourceUtils.getString(R.string.no_disclosure)
        ItemsType.LOOKING -> ResourceUtils.getStringArray(R.array.looking_for_arr)
        ItemsType.CONTACT -> ResourceUtils.getStringArray(R.array.contact_info_type_arr)
    }

    override fun getItemCount() = items.size

    /**
     * Every row in one adapter has the same view type. onCreateViewHolder picks the layout from
     * type, not from viewType.
     */
    override fun getItemViewType(position: Int) = type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemsViewHolder -> holder.apply {
                text.text = items[position]
                // The listener keeps the position it was bound with, and that position indexes
                // both items and the Translator code.
                view.setOnClickListener {
                    when (type) {
                        ItemsType.INCOME -> UpdateIncome(Translator.income[position])
                                .request(true)
                                .showLoading()
                                .subscribe {
                                    // The cached user and the first half of the profile pair both
                                    // get the new value, so screens reading either one agree.
                                    UserService.changeUser { net_assets = Translator.income[position] }
                                    UserService.userProfile = UserService.userProfile?.first?.copy(net_assets = Translator.income[position]) to UserService.userProfile?.second
                                    finish()
                                }
                                .addTo(dispose)

                        ItemsType.EDUCATION -> UpdateEdu(Translator.education[position])
                                .request(true)
                                .showLoading()
                                .subscribe {
                                    UserService.changeUser { education = Translator.education[position] }
                                    UserService.userProfile = UserService.userProfile?.first?.copy(education = Translator.education[position]) to UserService.userProfile?.second
                                    finish()
                                }
                                .addTo(dispose)

                        ItemsType.LOOKING -> UpdateLooking(Translator.lookingFor[position])
                                .request(true)
                                .showLoading()
                                .subscribe {
                                    // Looking-for lives only in the second half of the profile
                                    // pair, so the first half is passed through unchanged.
                                    UserService.userProfile = UserService.userProfile?.first to UserService.userProfile?.second?.copy(looking_for = Translator.lookingFor[position])
                                    finish()
                                }
                                .addTo(dispose)

                        // CONTACT rows get an ItemsContactViewHolder and never reach this branch.
                        ItemsType.CONTACT -> {
                        }
                    }
                }
            }
            is ItemsContactViewHolder -> holder.apply {
                // The row position, as a string, is the contact type key. contact_info_type_arr
                // must follow the same order as those keys.
                image.setImageResource(ContactIcons.iconFor(position.toString()))
                text.text = items[position]
                view.setOnClickListener {
                    view.context.showInputContactDialog(items[position], position) {
                        // Saving sends a one-entry list, and the cached contact_info is replaced
                        // by that list.
                        val contacts = listOf(ContactInfo(position.toString(), it))
                        UpdateContactInfo(contacts)
                                .request(true)
                                .showLoading()
                                .subscribe {
                                    UserService.userProfile = UserService.userProfile?.first to UserService.userProfile?.second?.copy(contact_info = contacts)
                                    // The flag is written only after the server accepts the
                                    // contact, just before the screen closes.
                                    UserService.userCache?.edit()?.putBoolean(PrefsKey.clickedTapitSkip, true)?.apply()
                                    finish()
                                }
                                .addTo(dispose)
                    }
                }
            }
        }

    }

    /**
     * The layout and the holder class both depend on type alone, so the two must stay paired.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).inflate(when (type) {
                ItemsType.CONTACT -> R.layout.item_complete_contact
                else -> R.layout.item_complete_info
            }, parent, false).run {
                when (type) {
                    ItemsType.CONTACT -> ItemsContactViewHolder(this)
                    else -> ItemsViewHolder(this)
                }
            }


    inner class ItemsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val text: TextView by lazy {
            view.findViewById<TextView>(R.id.text)
        }

    }

    inner class ItemsContactViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val image: ImageView by lazy {
            view.findViewById<ImageView>(R.id.icon)
        }

        val text: TextView by lazy {
            view.findViewById<TextView>(R.id.contact)
        }

    }

}
