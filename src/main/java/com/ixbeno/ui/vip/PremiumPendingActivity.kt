/*
 * Shows a pending-premium screen with the renewal date and an underlined link that starts a
 * private chat. The date comes from the cached UserService.user and stays unset when no user is
 * cached.
 */
package com.ixbeno.ui.vip

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.appCode
import com.ixbeno.dateFormat
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.dialog.checkAuthorization
import com.ixbeno.utils.rong.IMUtil

import kotlinx.android.synthetic.main.activity_premium_pending.*

class PremiumPendingActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private var mViewModel: ScreenViewModel = ScreenViewModel()

    override val layoutId: Int get() {
        return R.layout.activity_premium_pending
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val user = UserService.user
        user?.let {
            // vip_expiry_date is read as seconds and multiplied by 1000 for the formatter, so 1000
            // becomes 1,000,000 ms.
            tv_from_date.text = "${ResourceUtils.getString(R.string.renew_date)} " +
                    dateFormat.format(it.vip_expiry_date.toLong()* 1000)
        }
        tv_chat_one.setOnClickListener {
            // The private chat to appCode is started from the block passed to checkAuthorization,
            // not straight from the click.
            checkAuthorization {
                IMUtil.startPrivate(this,appCode, "Brightmeet")
            }
        }
        // The layout's existing text is wrapped in an UnderlineSpan over its whole length.
        // startIndex is 0 because the builder starts empty.
        tv_chat_one.text = SpannableStringBuilder().let {
            val underlineSpan = UnderlineSpan()
            val startIndex = it.length
            it.append(tv_chat_one.text)
            it.setSpan(underlineSpan, startIndex, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            SpannedString(it)
        }
        back.setOnClickListener {
            onBackPressed()
        }
    }

    override val viewModel: ScreenViewModel get() {
        return mViewModel
    }
}
