/*
 * Lists the sugar catalogue as gift rows aimed at one user, whose id, sex flag and name come from
 * the start intent's extras. SugarListRequest supplies the rows in a single page, since load-more
 * is off. Each Sugar becomes a SugarUserViewModel drawn by ItemSendGiftView.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.sudy.dating.R
import com.ixbeno.content.response.Sugar
import com.ixbeno.items.common.ItemSendGiftView
import com.ixbeno.items.common.SugarUserViewModel
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

/**
 * The gift (sugar) catalogue for sending one to a user; each row checks the coins and sends.
 */
class SendGiftActivity : BaseRequestListActivity<Sugar>() {

    companion object {
        /**
         * The extras keys "data", "data1" and "data2" must match the lazy reads below.
         */
        fun start(context: Context, userId: String, isMale: Boolean, realname: String) {
            context.startActivity<SendGiftActivity>("data" to userId, "data1" to isMale, "data2" to realname)
        }
    }

    private val userId: String by lazy { intent.getStringExtra("data") ?: "" }
    /**
     * A missing flag reads as false, and missing strings read as empty.
     */
    private val isMale: Boolean by lazy { intent.getBooleanExtra("data1", false) }
    private val realname: String by lazy { intent.getStringExtra("data2") ?: "" }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The name fills the title's format argument; an empty name leaves only the fixed text.
        supportActionBar?.title = getString(R.string.start_send_gift_to, realname)
    }

    override fun isLoadMoreEnabled(): Boolean = false

    /**
     * The request object itself is passed, not a new instance.
     */
    override fun createDataSource() = SugarListRequest

    // A one-time (datum) gift starts sendable; the server tells when it was sent already.
    override fun buildItem(position: Int, model: Sugar): Observable<RecyclerItemViewModel<out IModel>> =
            Observable.just(SugarUserViewModel(userId, realname, isMale, model, true))

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> = ItemSendGiftView()
}
