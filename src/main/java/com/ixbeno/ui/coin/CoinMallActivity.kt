/*
 * Lists coin mall goods under a coin balance header and opens the purchase history when the
 * mallHistory view is clicked. buildItem turns each CoinMallItem into a row view model, and
 * createItemView picks the view by that model's type. initView also sends PayNavigator to the
 * CoinsMall route.
 */
package com.ixbeno.ui.coin

import android.os.Bundle
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.CoinMallItem
import com.ixbeno.items.coin.CoinMallViewModel
import com.ixbeno.items.coin.CoinNumberViewModel
import com.ixbeno.items.coin.ItemCoinMallView
import com.ixbeno.items.coin.ItemCoinNumberView
import com.ixbeno.items.coin.toCoinMallModel
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class CoinMallActivity : BaseRequestListActivity<CoinMallItem>() {

  override val layoutId = R.layout.activity_coin_mall
  override var themeColor: Int = R.color.c10
  /**
   * Gives item_coin_mall rows a 6 dp corner radius, converted to pixels and truncated to Int.
   */
  override fun getCornerRadii(): Map<Int, Int>
    = mapOf(R.layout.item_coin_mall to ResourceUtils.dpToPx(6).toInt())

  override var title: String? = ResourceUtils.getString(R.string.coin_mall)
  /**
   * This must stay in step with buildItem: only CoinNumberViewModel, built for goods id "-1", gets
   * the header view, and every other model gets a mall row.
   */
  override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = when (viewModel) {
    is CoinNumberViewModel ->{
      ItemCoinNumberView()
    }
    else -> {
      ItemCoinMallView()
    }
  }

  override fun createDataSource() = CoinMallItemListRequest()

  override fun buildItem(position: Int, model: CoinMallItem): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
    // A goods id of "-1" marks the coin balance header row
    return if (model.goods_id == "-1") {
      CoinNumberViewModel().toObservable()
    } else {
      // Real goods are first converted with toCoinMallModel, so each item maps to exactly one row
      // view model.
      CoinMallViewModel(model.toCoinMallModel()).toObservable()
    }
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)

    findViewById<TextView>(ViewIds.mallHistory).setOnClickListener {
      startActivity<CoinMallHistoryActivity>()
    }

    PayNavigator.navigate(PayRoute.CoinsMall)
  }
}
