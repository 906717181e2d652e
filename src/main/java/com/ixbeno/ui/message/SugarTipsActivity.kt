/*
 * Shows four tips, each paired with a switch, and enables the agree button only after all four
 * switches are on. Pressing agree stores a "SugatTips" flag in the user cache and closes the
 * screen. Back is ignored, so agree is the only exit this screen provides. Type D users get a
 * different set of titles and texts; for other users the layout's own texts stay.
 */
package com.ixbeno.ui.message

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.EmptyActivity

class SugarTipsActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_sugar_tips

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Starts disabled because the listener below runs only on later changes.
        findViewById<TextView>(ViewIds.agreeButton).isEnabled = false
        // The button is enabled only when every switch is checked
        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            findViewById<TextView>(ViewIds.agreeButton).isEnabled =
                    findViewById<SwitchMaterial>(ViewIds.tipSwitch1).isChecked &&
                    findViewById<SwitchMaterial>(ViewIds.tipSwitch2).isChecked &&
                    findViewById<SwitchMaterial>(ViewIds.tipSwitch3).isChecked &&
                    findViewById<SwitchMaterial>(ViewIds.tipSwitch4).isChecked
        }
        findViewById<SwitchMaterial>(ViewIds.tipSwitch1).setOnCheckedChangeListener(listener)
        findViewById<SwitchMaterial>(ViewIds.tipSwitch2).setOnCheckedChangeListener(listener)
        findViewById<SwitchMaterial>(ViewIds.tipSwitch3).setOnCheckedChangeListener(listener)
        findViewById<SwitchMaterial>(ViewIds.tipSwitch4).setOnCheckedChangeListener(listener)

        findViewById<TextView>(ViewIds.agreeButton).setOnClickListener {
            // If userCache is null, nothing is saved, but the screen still closes.
            val editor = UserService.userCache?.edit()
            editor?.putBoolean("SugatTips", true)
            // commit writes synchronously, so the flag is stored before finish runs.
            editor?.commit()
            finish()
        }
        // Swaps in the texts for all four tips together, so each title stays matched with its
        // content.
        if (UserService.isTypeD()) {
            findViewById<TextView>(ViewIds.tipTitle1).setText(R.string.this_is_a_dating_app)
            findViewById<TextView>(ViewIds.tipContent1).setText(R.string.it_s_about_relationships)
            findViewById<TextView>(ViewIds.tipTitle2).setText(R.string.dont_be_rude)
            findViewById<TextView>(ViewIds.tipContent2).setText(R.string.sudy_reserves)
            findViewById<TextView>(ViewIds.tipTitle3).setText(R.string.try_to_be_more_active)
            findViewById<TextView>(ViewIds.tipContent3).setText(R.string.sugar_babies_are_often_enthusiatic)
            findViewById<TextView>(ViewIds.tipTitle4).setText(R.string.relax_and_enjoy_the_attention)
            findViewById<TextView>(ViewIds.tipContent4).setText(R.string.you_are_more_popular_than_you_thought)
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
