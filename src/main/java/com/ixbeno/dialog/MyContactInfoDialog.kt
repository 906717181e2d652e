/*
 * Shows up to three of the user's contact entries in a fixed three-row dialog that is 80% of the
 * screen width. The constructor builds and fills the dialog at once, and show only displays it.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.torririx.base.util.ex.getScreenWidth
import com.sudy.dating.R
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.utils.enums.ContactIcons

class MyContactInfoDialog(private val mContext: Context, private val mInfos: List<ContactInfo>) {
    /**
     * The three id arrays line up by index: row i uses layoutIds[i], typeIds[i] and contentIds[i].
     */
    private val layoutIds = intArrayOf(R.id.dl_contact_info_me_layout_1,
            R.id.dl_contact_info_me_layout_2, R.id.dl_contact_info_me_layout_3)
    private val typeIds = intArrayOf(R.id.dl_contact_info_me_type_1,
            R.id.dl_contact_info_me_type_2, R.id.dl_contact_info_me_type_3)
    private val contentIds = intArrayOf(R.id.dl_contact_info_me_content_1,
            R.id.dl_contact_info_me_content_2, R.id.dl_contact_info_me_content_3)
    private val dialog: MaterialDialog

    init {
        dialog = MaterialDialog(mContext)
        dialog.customView(R.layout.dl_contact_info_me, null, false, false, false, false)
        val params = dialog.window?.attributes
        // E.g. a 1080-pixel-wide screen gives 864; the width is set only when the dialog has a
        // window.
        params?.width = (getScreenWidth() * 0.8).toInt()
        dialog.window?.attributes = params

        val mLayouts = layoutIds.map { dialog.findViewById<View>(it) }
        val iconViews = typeIds.map { dialog.findViewById<ImageView>(it) }
        val contentViews = contentIds.map { dialog.findViewById<TextView>(it) }

        // Entries fill the rows in list order, and each row's icon comes from that entry's
        // contact_info_type.
        mInfos.forEachIndexed { index, contactInfo ->
            iconViews[index].setImageResource(ContactIcons.iconFor(contactInfo.contact_info_type))
            contentViews[index].text = (contactInfo.contact_info_content)
        }
        // Hide the rows that have no contact info
        if (mInfos.size < layoutIds.size) {
            // With one entry, the rows at indexes 1 and 2 are set GONE; with three entries none
            // are.
            for (i in mInfos.size until layoutIds.size) {
                mLayouts[i].visibility = View.GONE
            }
        }
    }

    fun show() {
        dialog.show()
    }
}
