/*
 * Builds, shows and returns a rounded dialog where the user types one contact value. The title and
 * a type-specific icon come from the arguments, and the save button checks the input before
 * handing the text to save.
 */
package com.ixbeno.dialog

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.isEmail
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.enums.ContactIcons

fun Context.showContactInputDialog(text: String, type: Int,
                                   save: ((contactInfo: String) -> Unit)): MaterialDialog {
    return MaterialDialog(this).apply {
        customView(R.layout.dialog_contact, null, false,
                true, false, false)
        findViewById<TextView>(ViewIds.titleText).text = text
        // The icon is looked up by the type's decimal string, so type 3 asks ContactIcons for "3".
        findViewById<ImageView>(ViewIds.contactTypeIcon)
                .setImageResource(ContactIcons.iconFor(type.toString()))
        findViewById<TextView>(ViewIds.saveButton).setOnClickListener {
            // The input is read as typed, with no trimming, so "  " counts as non-empty and goes
            // on to the later checks.
            findViewById<EditText>(ViewIds.contactInput).text.toString()
                    .run {
                        when {
                            isEmpty() -> {
                                RxBusUtils
                                        .post(ShowFailedToast(ResourceUtils.getString(R.string.please_input_contact_info)))
                            }
                            // Type 1 is an e-mail address
                            type == 1 && !this.isEmail -> {
                                RxBusUtils.post(
                                        ShowFailedToast(ResourceUtils.getString(R.string.email_format_incorrect)))
                            }
                            else -> {
                                // save runs before dismiss, and only on input that passed both
                                // checks. A failed check posts a toast event and leaves the dialog
                                // open for another try.
                                save(this)
                                dismiss()
                            }
                        }
                    }
        }
        findViewById<TextView>(ViewIds.close).setOnClickListener { dismiss() }
        cornerRadius(8f)
        show()
    }
}
