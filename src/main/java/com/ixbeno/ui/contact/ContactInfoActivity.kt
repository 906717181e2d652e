/*
 * Lets the user edit up to three contact entries, each shown as one of three fixed rows (type
 * label, content field, delete icon). The list arrives through intent extras and lives in the
 * observable `contacts` property, which redraws every row whenever it is reassigned. Type choices
 * and new entries come back as ChooseContactType and AddContactType events, and typing writes
 * content into the entries in place. The submit menu item checks the entries, sends
 * UpdateContactInfo, refreshes the cached profile and posts update events, then closes the screen.
 */
package com.ixbeno.ui.contact

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.isEmail
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.stringArray
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.UpdateContactInfo
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.dialog.SudyDialog
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.AddContactInfo
import com.ixbeno.utils.AddContactType
import com.ixbeno.utils.ChooseContactType
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import kotlin.properties.Delegates
import org.jetbrains.anko.startActivity

class ContactInfoActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    companion object Launcher {
        /**
         * data1 picks which pay route a non-VIP user is sent to when adding a second entry, and
         * the list is copied into an ArrayList to be put into the intent.
         */
        fun launch(context: Context, data1: Boolean, list: List<ContactInfo>) {
            context.startActivity<ContactInfoActivity>(
                "data" to ArrayList(list),
                "data1" to data1
            )
        }
    }

    private val presenter = ScreenViewModel()

    override val viewModel get() = presenter
    override val layoutId = R.layout.ac_contact_info

    /**
     * layouts, deletes, types and contents are parallel lists, so index i in each belongs to row
     * i. They are lazy because the views exist only after the layout is set.
     */
    private val layouts by lazy {
        listOf(
            findViewById<LinearLayout>(ViewIds.layout1),
            findViewById<LinearLayout>(ViewIds.layout2),
            findViewById<LinearLayout>(ViewIds.layout3)
        )
    }

    private val deletes by lazy {
        listOf(
            findViewById<ImageView>(ViewIds.delete1),
            findViewById<ImageView>(ViewIds.delete2),
            findViewById<ImageView>(ViewIds.delete3)
        )
    }

    private val types by lazy {
        listOf(
            findViewById<TextView>(ViewIds.type1),
            findViewById<TextView>(ViewIds.type2),
            findViewById<TextView>(ViewIds.type3)
        )
    }

    private val contents by lazy {
        listOf(
            findViewById<EditText>(ViewIds.content1),
            findViewById<EditText>(ViewIds.content2),
            findViewById<EditText>(ViewIds.content3)
        )
    }

    /**
     * The entry types are numeric strings used as indexes into this array, so type "1" shows
     * titles[1].
     */
    private val titles by lazy {
        R.array.contact_info_type_arr.stringArray
    }

    // Shows one row per contact; the add button is hidden once three rows are used
    private var contacts by Delegates.observable(ArrayList<ContactInfo>()) { _, _, list ->
        layouts.forEach { it.visibility = View.GONE }
        // The handler runs only when the property is reassigned. In-place changes such as
        // contacts[i] = x or removeAt do not redraw, so callers that need a redraw assign a new
        // ArrayList. There are only three rows, so the list must hold at most three entries, and
        // toInt throws on a type that is not a number.
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                val contact = list[i]

                layouts[i].visibility = View.VISIBLE

                types[i].text = titles[contact.contact_info_type.toInt()]
                contents[i].setText(contact.contact_info_content)
            }
            contents[list.lastIndex].requestFocus()
        }

        findViewById<LinearLayout>(ViewIds.add).visibility = if (list.size >= 3) View.GONE else View.VISIBLE
    }

    override fun initBinding() {
        super.initBinding()
        // Applies only after a type label was tapped. The label is set directly because an index
        // assignment does not fire the observer.
        ChooseContactType::class.java.toObservable().subscribe {
            if (clickedIndex >= 0) {
                types[clickedIndex].text = titles[it.type]
                contacts[clickedIndex] =
                    contacts[clickedIndex].copy(contact_info_type = it.type.toString())
            }
        }.addTo(disposables)

        // Reassigning redraws the rows, and the add button disappears once this append brings the
        // list to three entries.
        AddContactType::class.java.toObservable().subscribe {
            contacts = ArrayList(contacts + ContactInfo(it.type.toString(), ""))
        }.addTo(disposables)
    }

    /**
     * -1 means no type label has been tapped yet. Once set, the value is kept for later
     * ChooseContactType events.
     */
    private var clickedIndex = -1

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        supportActionBar?.setTitle(R.string.contact_info.string)

        // A missing extra defaults to true, which selects the EditProfileContactMore route.
        val data1Extra = intent.getBooleanExtra("data1", true)
        findViewById<LinearLayout>(ViewIds.add).setOnClickListener {
            // Non-VIP users may keep only one entry. With zero entries they fall through to the
            // picker, but with one or more they get the upgrade dialog.
            if (!UserService.isVip && contacts.size > 0) {
                if (data1Extra) {
                    PayNavigator.navigate(PayRoute.EditProfileContactMore)
                } else {
                    PayNavigator.navigate(PayRoute.VoteOutContactMore)
                }

                val builder = SudyDialog.Builder(this)
                builder.setTitle(R.string.upgrade)
                builder.setContent(R.string.upgrade_sudy_premium_to_upload_more)
                builder.setPositiveText(R.string.upgrade)
                builder.setPositiveButton {
                    startVipActivity()
                }
                builder.show()
            } else {
                if (contacts.size < 3) {
                    startActivity<SelectContactActivity>("data" to -2)
                }
            }
        }

        // Assigning fills the rows before the text watchers below are attached.
        contacts = intent.getParcelableArrayListExtra<ContactInfo>("data") ?: ArrayList()

        types.forEachIndexed { index, f ->
            f.setOnClickListener {
                clickedIndex = index

                // Passes the index of the label's current text in titles, or -1 if it is not
                // found.
                startActivity<SelectContactActivity>("data" to titles.indexOf(f.text))
            }
        }
        deletes.forEachIndexed { index, f ->
            f.setOnClickListener {
                // list is the same instance as contacts, so removeAt changes it in place. The
                // reassignment with a new ArrayList then fires the redraw. For example, deleting
                // row 0 of three moves the other two entries up and hides row 2.
                val list = contacts
                list.removeAt(index)
                contacts = ArrayList(list)
            }
        }

        contents.forEachIndexed { index, f ->
            f.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The guard skips rows with no entry behind them. The write is in place, so
                    // typing never triggers a redraw.
                    if (index < contacts.size) contacts[index].contact_info_content = s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ac_edit_info_photo_submit) {
            uploadContactInfo()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun uploadContactInfo() {
        // Content is read back from the fields, so the request matches what is on screen.
        val list = contacts.mapIndexed { index, contactInfo ->
            contactInfo.copy(contact_info_content = contents[index].text.toString())
        }

        // Each entry is checked in list order, and the first failure shows a toast and returns
        // without sending the request.
        list.forEach {
            if (it.contact_info_type == "1" && !it.contact_info_content.isEmail) {  //EMail
                ShowFailedToast(R.string.email_format_incorrect.string).post()
                return
            }
            if (it.contact_info_content.isEmpty()) {
                ShowFailedToast(R.string.please_input_contact_info.string).post()
                return
            }
        }

        UpdateContactInfo(list).request()
            .showLoading()
            .catchError()
            .subscribe {
                // Keeps the cached pair's first part and replaces the contact list in its second
                // part. If no profile is cached, this stores a pair of nulls.
                UserService.userProfile = UserService.userProfile?.first to UserService.userProfile?.second?.copy(contact_info = list.toMutableList())
                AddContactInfo(list).post()

                // Throws if UserService.user is null at this point.
                UserUpdated(UserService.user!!).post()

                finish()
            }.addTo(disposables)
    }
}
