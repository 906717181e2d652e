/*
 * Shows a full-screen reward screen that draws behind a transparent status bar. It moves the back
 * button down by the status bar height, makes it navigate back, and fills the reward text with the
 * coin amount from parameters.
 */
package com.ixbeno.ui.talks

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torririx.base.util.ex.getStatusBarHeight
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.parameters
import com.ixbeno.ui.base.EmptyActivity

class AnswerRewardActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_answer_reward

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // FLAG_LAYOUT_NO_LIMITS lets the content extend under the status bar, and the transparent
        // color lets the layout show through there.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.statusBarColor = Color.TRANSPARENT;

        super.initView(savedInstanceState)

        // Push the back button below the status bar, since the layout draws behind it.
        val layoutParams = findViewById<TextView>(ViewIds.backButton).layoutParams as ConstraintLayout.LayoutParams
        // The new margin is the existing top margin plus the status bar height, so a 16px margin
        // with a 24px bar becomes 40px.
        layoutParams.topMargin = ((findViewById<TextView>(ViewIds.backButton).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + getStatusBarHeight()
        // Assigning the params back makes the view request a new layout with the changed margin.
        findViewById<TextView>(ViewIds.backButton).layoutParams = layoutParams


        findViewById<TextView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        // The get_10 string is formatted with the coin count from parameters.
        findViewById<TextView>(ViewIds.rewardText).text = getString(R.string.get_10, (parameters.sudytalks_answer_receive_coins))

    }

}
