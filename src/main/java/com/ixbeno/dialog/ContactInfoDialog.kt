/*
 * Builds a dialog with up to three contact rows and an optional count. Each row has a type icon,
 * the contact text and a copy button. All views are found and filled while the dialog is being
 * built, using the list passed to the constructor, so show() only displays it. Rows are matched to
 * contacts by position in the parallel id arrays.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.copyToClipboard
import com.torririx.base.util.ex.getScreenWidth
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.utils.enums.ContactIcons
import java.util.Locale
import com.torririx.base.util.ex.RxBusUtils

class ContactInfoDialog(mContext: Context, private val contacts: List<ContactInfo>, number: Int) {

    /**
     * The four id arrays run in parallel: position i of each array names the views of row i. The
     * contacts list must therefore hold at most three entries.
     */
    private val layoutIds = arrayOf(R.id.dl_contact_info_layout_1, R.id.dl_contact_info_layout_2, R.id.dl_contact_info_layout_3)
    private val typeIds = arrayOf(R.id.dl_contact_info_type_1, R.id.dl_contact_info_type_2, R.id.dl_contact_info_type_3)
    private val contentIds = arrayOf(R.id.dl_contact_info_content_1, R.id.dl_contact_info_content_2, R.id.dl_contact_info_content_3)
    private val copyIds = arrayOf(R.id.dl_contact_info_copy_1, R.id.dl_contact_info_copy_2, R.id.dl_contact_info_copy_3)
    private val dialog = MaterialDialog(mContext).apply {
        customView(R.layout.dl_contact_info)
        val params = this.window?.attributes
        // The width is 80% of the screen, so 1080 px gives 864. If the window is null, the
        // attributes are left untouched.
        params?.width = (getScreenWidth() * 0.8).toInt()
        this.window?.attributes = params
        val layouts = layoutIds.map { findViewById<View>(it) }
        val type = typeIds.map { findViewById<ImageView>(it) }
        val content = contentIds.map { findViewById<TextView>(it) }
        val copy = copyIds.map { findViewById<View>(it) }
        // Every copy button gets a listener, including buttons in unused rows. Those rows are set
        // to GONE below, so a click can never reach their index into contacts.
        copy.forEachIndexed { index, view ->
            view.setOnClickListener {
                contacts[index].contact_info_content.copyToClipboard()
                RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
            }
        }
        contacts.forEachIndexed { index, contactInfo ->
            type[index].setImageResource(ContactIcons.iconFor(contactInfo.contact_info_type))
            content[index].text = contactInfo.contact_info_content
        }
        // Rows past the contact count are removed from the layout. For example, two contacts hide
        // only the third row.
        layouts.drop(contacts.size).forEach {
            it.visibility = View.GONE
        }
        val numberView = findViewById<View>(R.id.dl_contact_info_number) as TextView
        // The count is shown only when the number is positive and the user is VIP; otherwise its
        // whole container is hidden. The digits are formatted with the default locale.
        if (number > 0 && UserService.user?.isVip == true) {
            val str = String.format(Locale.getDefault(), "%d", number)
            numberView.text = str
        } else {
            findViewById<View>(R.id.dl_contact_info_number_layout).visibility = View.GONE
        }
    }

    fun show() {
        try {
            dialog.show()
        } catch (e: Exception) {
            // Failures to show the dialog are ignored.
        }
    }
}
