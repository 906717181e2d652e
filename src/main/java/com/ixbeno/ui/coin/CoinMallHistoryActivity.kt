/*
 * Lists the coin mall goods the user has bought, under the purchased_goods title. Each
 * CoinMallItemHistory from CoinMallItemHistoryRequest is converted with toCoinMallHistoryModel
 * into a CoinMallHistoryViewModel. Every row is shown with ItemCoinMallHistoryView.
 */
package com.ixbeno.ui.coin

import android.os.Bundle
import android.widget.LinearLayout
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.CoinMallItemHistory
import com.ixbeno.items.coin.CoinMallHistoryViewModel
import com.ixbeno.items.coin.ItemCoinMallHistoryView
import com.ixbeno.items.coin.toCoinMallHistoryModel
import com.ixbeno.network.request.CoinMallItemHistoryRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import io.reactivex.Observable

class CoinMallHistoryActivity : BaseRequestListActivity<CoinMallItemHistory>() {
  /**
   * The title is read from resources once, when the activity object is constructed.
   */
  override var title: String? = ResourceUtils.getString(R.string.purchased_goods)
  override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = ItemCoinMallHistoryView()

  override fun createDataSource() = CoinMallItemHistoryRequest()

  /**
   * The position is not used, so each row depends only on its own model.
   */
  override fun buildItem(position: Int, model: CoinMallItemHistory): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> =
    CoinMallHistoryViewModel(model.toCoinMallHistoryModel()).toObservable()

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    // Runs after super.initView. It uses c10, the same colour CoinMallActivity sets as its theme.
    findViewById<LinearLayout>(ViewIds.contentLayout).setBackgroundColor(ResourceUtils.getColor(R.color.c10))
  }
}
