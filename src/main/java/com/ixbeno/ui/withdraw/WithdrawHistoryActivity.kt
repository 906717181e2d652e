/*
 * Shows the user's withdrawal history as a paged list, along with the current balance and a button
 * that opens the withdraw form. The list comes from BaseRequestListActivity, fed by
 * WithdrawHistoryRequest, and each Transaction is mapped to a WithdrawViewModel. The balance is
 * fetched at startup and again whenever a RefreshWithdrawHistory event arrives, and that event
 * also refreshes the list. The last fetched balance is kept in availableMoney and decides whether
 * the withdraw form can be opened.
 */
package com.ixbeno.ui.withdraw

import android.os.Bundle
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.request.GetBalance
import com.ixbeno.content.response.Transaction
import com.ixbeno.dialog.showTipDialog
import com.ixbeno.items.withdraw.ItemWithdrawView
import com.ixbeno.items.withdraw.WithdrawViewModel
import com.ixbeno.items.withdraw.toWithdrawModel
import com.ixbeno.network.request.WithdrawHistoryRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.RefreshWithdrawHistory
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_withdraw_history.*
import java.util.concurrent.TimeUnit

class WithdrawHistoryActivity : BaseRequestListActivity<Transaction>() {

    override val layoutId: Int = R.layout.activity_withdraw_history

    override val title: String? = R.string.withdraw.string

    override fun getNoDataImageRes(): Int {
        return R.mipmap.pic_withdrawcash_imgdefault
    }

    /**
     * Shows the balance string with a dollar prefix, so "12.50" is shown as "$12.50". It also
     * stores the parsed value, falling back to 0.0 when the balance is not numeric.
     */
    private fun getBalance() {
        GetBalance().request().subscribe {
            money.text = "\$${it.balance}"
            availableMoney = it.balance.toDoubleOrNull() ?: 0.0
        }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        getBalance()
        tip.setOnClickListener { showTipDialog(R.string.draw_tip) }

        draw.setOnClickListener {
            // availableMoney stays 0.0 until the first balance response arrives, so tapping before
            // then shows the minimum-amount toast. The same limit of 100 is checked again on the
            // form.
            if (availableMoney < 100) ShowFailedToast(R.string.draw_amount_less_than_100.string).post()
            else {
                // The Double is sent as text, so 250.0 becomes "250.0", which WithdrawActivity
                // parses back into its upper limit.
                WithdrawActivity.start(this, availableMoney.toString())
            }
        }

        // The event is posted by WithdrawActivity after a successful submit. Handling it 300 ms
        // later reloads both the balance and the list through the Refresh action.
        RefreshWithdrawHistory::class.java.toObservable().delay(300, TimeUnit.MILLISECONDS).subscribe {
            getBalance()
            viewModel.recyclerViewModel.action.onNext(Refresh)
        }.addTo(disposables)
    }

    private var availableMoney = 0.0

    override fun createDataSource() = WithdrawHistoryRequest()

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = ItemWithdrawView()

    /**
     * Each Transaction becomes a new WithdrawViewModel, and its position in the list is not used.
     */
    override fun buildItem(@Suppress("UNUSED_PARAMETER") position: Int, model: Transaction): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> =
            WithdrawViewModel(model.toWithdrawModel()).toObservable()
}
