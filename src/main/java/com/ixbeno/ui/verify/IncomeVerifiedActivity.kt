/*
 * Shows a user's completed income verification. On start it asks UserService for the verification
 * info. When the cached user's is_verify is "2", it picks an income badge from net_assets and
 * writes the verification date. The subscription goes into the base class's disposables, so it is
 * cleared with the activity. The date text uses one of two string templates, chosen by
 * Translator.isChinese.
 */
package com.ixbeno.ui.verify

import android.os.Bundle

import com.adgvcxz.addTo
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.IncomeVerifyInfo
import com.ixbeno.dateFormat
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.Translator

import kotlinx.android.synthetic.main.activity_income_verified.*

import java.util.Calendar

class IncomeVerifiedActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private var mViewModel: ScreenViewModel = ScreenViewModel()

    private fun updateVerify(it: IncomeVerifyInfo) {
        // Nothing on screen changes unless the user is marked "2". UserService.user must be
        // non-null here, or the !! throws.
        if (UserService.user!!.is_verify == "2") {
            // Any value not listed falls back to the lowest income badge
            when (UserService.user!!.net_assets) {
                "$100K+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_100k)
                "$100k+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_100k)
                "$200K+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_200k)
                "$200k+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_200k)
                "$350K+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_350k)
                "$350k+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_350k)
                "$500K+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_500k)
                "$500k+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_500k)
                "$1M+" -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_1m)
                else -> ivIncomeLevel.setImageResource(R.mipmap.ic_verify_income_50k)
            }

            when {
                Translator.isChinese -> {
                   // verify_time is read as seconds and multiplied by 1000 for the formatter, so a
                   // value of 1000 becomes 1,000,000 ms.
                   tvUserVerify.text = getString(R.string.verify_by_sudy_).format(
                        dateFormat.format(it.verify_time.toLong() * 1000)
                    )
                }
                else -> {
                    // Calendar.MONTH is zero-based, so January reads months_arr at index 0 and
                    // December at index 11.
                    val month = resources.getStringArray(R.array.months_arr)
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = it.verify_time.toLong() * 1000
                    // This template takes the month name, the day of the month and the year, in
                    // that order.
                    tvUserVerify.text = getString(R.string.verify_by_sudy).format(
                        month[calendar.get(Calendar.MONTH)],
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.YEAR)
                    )
                }
            }
        }
    }


    override val layoutId: Int get() {
        return R.layout.activity_income_verified
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_editprofile_back)
        supportActionBar?.setTitle(R.string.income_verification)
        UserService
            .getIncomeVerifyInfo()
            .subscribe {
                updateVerify(it)
            }.addTo(disposables)
    }

    override val viewModel: ScreenViewModel get() {
        return mViewModel
    }

}
