/*
 * Lets the user enter one contact entry of a chosen type and send it over the RxBus. The starting
 * type and text arrive as string extras, and the current type lives in contactType. The type row
 * opens CompanionSelectContactActivity, and its ChooseContactType reply is caught in initBinding
 * to update the label, keyboard and save state. Saving posts an AddContactInfo holding one
 * ContactInfo, with the type number turned into a string, then closes.
 */
package com.ixbeno.ui.companion

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.isEmail
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.AddContactInfo
import com.ixbeno.utils.ChooseContactType
import org.jetbrains.anko.startActivity

class CompanionContactActivity : EmptyActivity() {

    companion object {
        fun start(context: Context, contactType: String, contactContent: String) {
            context.startActivity<CompanionContactActivity>("data" to contactType, "data1" to contactContent)
        }
    }

    override val layoutId: Int = R.layout.activity_companion_contact

    private val types by lazy {
        ResourceUtils.getStringArray(R.array.companion_contact_info_type_arr)
    }

    private val initContactType by lazy {
        // A missing or non-numeric type extra, such as "abc", becomes 0, the type whose input is
        // checked as an email.
        intent.getStringExtra("data")?.toIntOrNull() ?: 0
    }

    private val initContactContent by lazy {
        intent.getStringExtra("data1") ?: ""
    }

    /**
     * Set from the intent in initView, then replaced by each ChooseContactType event; the watcher
     * and the save handler read it only when they run.
     */
    private var contactType: Int = 0

    override fun initBinding() {
        val disposable = RxBusUtils.toObservable(ChooseContactType::class.java)
                .subscribe {
                    // Here the save state depends only on whether the field is non-empty; the
                    // email check for type 0 runs only when the text next changes.
                    contactType = it.type
                    findViewById<TextView>(ViewIds.save).isEnabled =
                            findViewById<EditText>(ViewIds.content).text.toString().isNotEmpty()
                    findViewById<TextView>(ViewIds.type).text = types[it.type]
                    // Only types 0 and 1 change the keyboard; any other type keeps the input type
                    // already set.
                    when (it.type) {
                        0 -> findViewById<EditText>(ViewIds.content).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        1 -> findViewById<EditText>(ViewIds.content).inputType = InputType.TYPE_CLASS_PHONE

                    }
                }
        // Kept in disposables so this subscription can be released along with the rest of that
        // collection.
        disposable.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        contactType = initContactType
        supportActionBar?.setTitle(ResourceUtils.getString(R.string.add_companion_contact))
        when (contactType) {
            0 -> findViewById<EditText>(ViewIds.content).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            1 -> findViewById<EditText>(ViewIds.content).inputType = InputType.TYPE_CLASS_PHONE
        }
        findViewById<TextView>(ViewIds.type).text = types[contactType]
        // The type row opens the type list, which answers with ChooseContactType.
        findViewById<TextView>(ViewIds.type).setOnClickListener { startActivity<CompanionSelectContactActivity>("data" to contactType) }
        // The text is filled in before the watcher is attached, so the starting text does not
        // trigger the save check and the save button keeps its layout state.
        findViewById<EditText>(ViewIds.content).setText(initContactContent)
        findViewById<EditText>(ViewIds.content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    if (contactType == 0) {
                        findViewById<TextView>(ViewIds.save).isEnabled =
                                editable.isNotEmpty() && editable.toString().isEmail
                    } else {
                        findViewById<TextView>(ViewIds.save).isEnabled = editable.isNotEmpty()
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(ViewIds.save).setOnClickListener {
            // Guards against an empty field even if save is enabled; the content is posted as
            // typed, without trimming.
            if (findViewById<EditText>(ViewIds.content).text.isNotEmpty()) {
                RxBusUtils.post(AddContactInfo(listOf(ContactInfo(contactType.toString(),
                        findViewById<EditText>(ViewIds.content).text.toString()))))
                finish()
            }
        }
    }
}
