/*
 * Shows a static screen while an income verification is pending. It inflates its layout, sets the
 * toolbar back icon and the action bar title, and hands its own ScreenViewModel to the base class;
 * it loads no data.
 */
package com.ixbeno.ui.verify

import android.os.Bundle

import com.sudy.dating.R
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel

import kotlinx.android.synthetic.main.activity_income_verify_padding.*

class IncomeVerifyPendingActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private var mViewModel: ScreenViewModel = ScreenViewModel()

    override val layoutId: Int get() {
        return R.layout.activity_income_verify_padding
    }



    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_editprofile_back)
        supportActionBar?.setTitle(R.string.income_verification)
    }

    override val viewModel: ScreenViewModel get() {
        return mViewModel
    }
}
