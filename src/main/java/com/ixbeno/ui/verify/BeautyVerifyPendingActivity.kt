/*
 * Shows a static screen while a beauty verification is pending: it only inflates its layout, sets
 * the action bar title and returns its own ScreenViewModel to the base class.
 */
package com.ixbeno.ui.verify

import android.os.Bundle

import com.sudy.dating.R
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel

class BeautyVerifyPendingActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private var mViewModel: ScreenViewModel = ScreenViewModel()

    override val layoutId: Int get() {
        return R.layout.activity_beauty_verify_padding
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.beauty_verification)
    }

    override val viewModel: ScreenViewModel get() {
        return mViewModel
    }
}
