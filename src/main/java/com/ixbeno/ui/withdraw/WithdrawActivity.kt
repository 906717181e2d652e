/*
 * Collects a withdrawal amount, bank, account and holder name, checks them on the client, and then
 * submits the request. The upper limit arrives as a string extra set by start(). Each submit tap
 * runs the checks in a fixed order and shows the first failure as a toast. After a successful
 * submit the screen posts RefreshWithdrawHistory so the history screen reloads, and then closes.
 */
package com.ixbeno.ui.withdraw

import android.content.Context
import android.os.Bundle
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.content.request.SubmitWithdraw
import com.ixbeno.dialog.showTipWithImageDialog
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.RefreshWithdrawHistory
import com.ixbeno.utils.extensions.showLoading
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.startActivity

class WithdrawActivity : EmptyActivity() {
    override val layoutId: Int = R.layout.activity_withdraw

    override val title: String? = R.string.withdraw.string

    /**
     * Lazy, so the intent is read only on first use, after the activity has its intent. A missing
     * or non-numeric extra gives 0.0, which makes every positive amount fail the upper-limit
     * check.
     */
    private val maxCount: Double by lazy {
        intent.getStringExtra("data")?.toDoubleOrNull() ?: 0.0
    }

    companion object {
        /**
         * The limit is passed as text and parsed back in maxCount. For example, "250.0" becomes
         * 250.0.
         */
        fun start(context: Context, maxMoney: String) {
            context.startActivity<WithdrawActivity>("data" to maxMoney)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        amount.hint = getString(R.string.less_than, maxCount.toString())
        submit.setOnClickListener {
            // Only the first failing check shows a toast. The blank-field checks come before the
            // numeric ones, so an empty amount never reaches the range checks.
            when {
                amount.text.isBlank() -> ShowFailedToast(R.string.draw_amount_empty.string).post()
                bank.text.isBlank() -> ShowFailedToast(R.string.draw_bank_empty.string).post()
                account.text.isBlank() -> ShowFailedToast(R.string.draw_account_empty.string).post()
                name.text.isBlank() -> ShowFailedToast(R.string.draw_name_empty.string).post()
                (amount.text.toString().toDoubleOrNull() ?: 0.0) > maxCount -> ShowFailedToast(getString(R.string.draw_amount_more_than_available, maxCount.toString())).post()
                (amount.text.toString().toDoubleOrNull() ?: 0.0) < 100 -> ShowFailedToast(R.string.draw_amount_less_than_100.string).post()
                else -> {
                    // The fields are sent exactly as typed, not as the parsed number. An amount
                    // that does not parse counts as 0.0 above and is therefore rejected by the
                    // minimum check.
                    SubmitWithdraw(
                            amount.text.toString(),
                            account.text.toString(),
                            bank.text.toString(),
                            name.text.toString()
                    ).request().showLoading().subscribe {
                        // This block acts only on a success value of "1". Any other response
                        // leaves the screen open.
                        if (it.success == "1") {
                            showTipWithImageDialog(R.string.draw_success_tip, R.mipmap.pic_popup_successful) {
                                // RefreshWithdrawHistory is posted before finish(), so the history
                                // screen refreshes its balance and list once this screen closes.
                                RefreshWithdrawHistory.post()
                                finish()
                            }
                        }
                    }.addTo(disposables)
                }
            }
        }
    }
}
