package com.ixbeno.ui.contact

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.AddContactType
import com.ixbeno.utils.ChooseContactType
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivity

class SelectContactActivity  : EmptyActivity() {
    override val layoutId: Int = R.layout.ac_choose_contact_info

    /**
     * lazy delays the lookups until first use, which must come after the layout is inflated.
     */
    private val layouts by lazy {
        listOf(
            findViewById<LinearLayout>(ViewIds.contactItem1),
            findViewById<LinearLayout>(ViewIds.contactItem2),
            findViewById<LinearLayout>(ViewIds.contactItem3),
            findViewById<LinearLayout>(ViewIds.contactItem4),
            findViewById<LinearLayout>(ViewIds.contactItem5),
            findViewById<LinearLayout>(ViewIds.contactItem6),
            findViewById<LinearLayout>(ViewIds.contactItem7),
            findViewById<LinearLayout>(ViewIds.contactItem8),
        )
    }

    private val texts by lazy {
        listOf(
            findViewById<TextView>(ViewIds.contactText1),
            findViewById<TextView>(ViewIds.contactText2),
            findViewById<TextView>(ViewIds.contactText3),
            findViewById<TextView>(ViewIds.contactText4),
            findViewById<TextView>(ViewIds.contactText5),
            findViewById<TextView>(ViewIds.contactText6),
            findViewById<TextView>(ViewIds.contactText7),
            findViewById<TextView>(ViewIds.contactText8),
        )
    }

    private val boxes by lazy {
        listOf(
            findViewById<CheckBox>(ViewIds.contactCheck1),
            findViewById<CheckBox>(ViewIds.contactCheck2),
            findViewById<CheckBox>(ViewIds.contactCheck3),
            findViewById<CheckBox>(ViewIds.contactCheck4),
            findViewById<CheckBox>(ViewIds.contactCheck5),
            findViewById<CheckBox>(ViewIds.contactCheck6),
            findViewById<CheckBox>(ViewIds.contactCheck7),
            findViewById<CheckBox>(ViewIds.contactCheck8),
        )
    }

    // -2: post AddContactType, -1: open ContactInfoActivity, otherwise the preselected index
    private val type by lazy {
        // With no "data" extra the result is -1, which opens ContactInfoActivity.
        intent.getIntExtra("data",-1);
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title =  ResourceUtils.getString(R.string.choose_contact_info)
        // Any value of 8 or more would throw here, since boxes holds only eight entries.
        if (type >= 0) {
            boxes[type].isChecked = true
        }
        // zip stops at the shorter list, so surplus strings or text views are left unchanged.
        texts.zip(ResourceUtils.getStringArray(R.array.contact_info_type_arr)).forEach {
            it.first.text = it.second
        }
        // The emitted index is used straight into boxes, so layouts, texts and boxes must keep the
        // same order and length.
        layouts.clicks().drop(1).onEach {
            boxes.forEach { box -> box.isChecked = false }
            boxes[it].isChecked = true
            // The pause keeps the new check visible before finish; if lifecycleScope is cancelled
            // during it, nothing is posted or started.
            delay(500)
            if (type == -2) {
                RxBusUtils.post(AddContactType(it))
            } else if (type == -1) {
                startActivity<ContactInfoActivity>(Pair("data", arrayListOf(ContactInfo(it.toString(),"")) ))

            }else {
                RxBusUtils.post(
                    ChooseContactType(
                        it
                    )
                )
            }
            finish()
        }.launchIn(lifecycleScope)
    }
}


// Emits the given flag on every click of this view
fun View.clicks(flag:Int) = callbackFlow {
    setOnClickListener {
        offer(flag)
    }
    awaitClose {
         setOnClickListener(null)
    }
}

// Emits the index of the clicked view
fun List<View>.clicks() = callbackFlow {
    this@clicks.forEachIndexed { index, view ->
        view.setOnClickListener {
            // offer never suspends inside the listener; a value the channel cannot take is
            // dropped.
            offer(index)
        }
    }
    // Runs when the collector is cancelled, so views no longer hold listeners that reference the
    // channel.
    awaitClose {
        forEach {
            it.setOnClickListener(null)
        }
    }
}
