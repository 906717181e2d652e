package com.ixbeno.ui.companion

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.contact.clicks
import com.ixbeno.utils.ChooseContactType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CompanionSelectContactActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.ac_choose_contact_info

    private val layouts by lazy {
        listOf(
                findViewById<LinearLayout>(ViewIds.line1),
                findViewById<LinearLayout>(ViewIds.line2),
                findViewById<LinearLayout>(ViewIds.line3),
                findViewById<LinearLayout>(ViewIds.line4),
                findViewById<LinearLayout>(ViewIds.line5),
                findViewById<LinearLayout>(ViewIds.line6),
                findViewById<LinearLayout>(ViewIds.line7),
                findViewById<LinearLayout>(ViewIds.line8)
        )
    }

    private val texts by lazy {
        listOf(
                findViewById<TextView>(ViewIds.contactDes1),
                findViewById<TextView>(ViewIds.contactDes2),
                findViewById<TextView>(ViewIds.contactDes3),
                findViewById<TextView>(ViewIds.contactDes4),
                findViewById<TextView>(ViewIds.contactDes5),
                findViewById<TextView>(ViewIds.contactDes6),
                findViewById<TextView>(ViewIds.contactDes7),
                findViewById<TextView>(ViewIds.contactDes8)
        )
    }

    private val boxes by lazy {
        listOf(
                findViewById<CheckBox>(ViewIds.cb1),
                findViewById<CheckBox>(ViewIds.cb2),
                findViewById<CheckBox>(ViewIds.cb3),
                findViewById<CheckBox>(ViewIds.cb4),
                findViewById<CheckBox>(ViewIds.cb5),
                findViewById<CheckBox>(ViewIds.cb6),
                findViewById<CheckBox>(ViewIds.cb7),
                findViewById<CheckBox>(ViewIds.cb8)
        )
    }

    private val type: Int by lazy {
        intent.getIntExtra("data", -1)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.v(ResourceUtils.getString(R.string.choose_contact_info))
        // Only the first two rows stay visible.
        layouts.drop(2).forEach {
            it.visibility = View.GONE
        }
        // The default of -1 leaves every box unchecked. Any value of 8 or more would index past
        // the eight boxes.
        if (type >= 0) {
            boxes[type].isChecked = true
        }
        // Takes the first two array entries in reverse order. For entries A and B, contactDes1
        // shows B and contactDes2 shows A. zip stops after two, so the other labels are left
        // alone.
        texts.zip(ResourceUtils.getStringArray(R.array.contact_info_type_arr).take(2).asReversed()).forEach {
            it.first.text = it.second
        }
        e_2.n(layouts.clicks(), 1)
                .onEach { index ->
                    boxes.forEach {
                        it.isChecked = false
                    }
                    boxes[index].isChecked = true
                    // Waits half a second so the new check is visible before the event is posted
                    // and the screen closes.
                    delay(500)
                    // The posted index is the tapped row's position in layouts.
                    RxBusUtils.post(ChooseContactType(index))
                    finish()
                }
                .launchIn(lifecycleScope)
    }
}
