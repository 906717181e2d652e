/*
 * Shows the coin price list and the user's coin balance, and reacts when the balance grows. The
 * overrides supply the list data source, the row view models and the row view. initView shows the
 * stored balance, asks CoinManager for a fresh one, and listens for CoinChanged events. Each
 * positive change plays the coin animation and refreshes the balance. Once the balance reaches the
 * target passed to start, it posts HasEnoughCoins a single time and may close the screen.
 */
package com.ixbeno.ui.coin

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.CoinPrice
import com.ixbeno.items.coin.CoinPriceViewModel
import com.ixbeno.items.coin.ItemCoinView
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.CoinPriceListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.CoinChanged
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class CoinActivity : BaseRequestListActivity<CoinPrice>() {
  override val layoutId = R.layout.ac_get_coins
  override fun createDataSource(): LastMarkSource<CoinPrice> = CoinPriceListRequest()

  override fun buildItem(position: Int, model: CoinPrice): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> =
    CoinPriceViewModel(model).toObservable()

  override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>) = ItemCoinView(this)

  private val animFragment by lazy { GetCoinsAnimFragment() }

  /**
   * These extras are read with the keys that start writes. startWithoutOrder passes none, so
   * targetCoin is 0 and needClose is false.
   */
  private val targetCoin by lazy { intent.getIntExtra("data", 0) }
  private val needClose by lazy { intent.getBooleanExtra("data1", false) }
  private val orderId by lazy { intent.getStringExtra("data2") ?: "" }


  /**
   * Set when the target is first reached, so HasEnoughCoins is posted at most once per screen even
   * if later changes also meet the target.
   */
  private var consumed = false
  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)

    PayNavigator.enter()

    supportActionBar?.title = ResourceUtils.getString(R.string.get_coins)
    findViewById<TextView>(ViewIds.coinNumber).text = CoinManager.currentCoin
    findViewById<TextView>(ViewIds.freeCoins).setOnClickListener {
      startActivity<FreeCoinActivity>()
    }

    // The first CoinChanged emission is skipped. After that, only changes whose changedCoin parses
    // to a number above zero pass, so "5" passes but "0", "-3" and "abc" do not.
    CoinChanged::class.java.toObservable()
      .skip(1)
      .filter { (it.changedCoin.toIntOrNull() ?: 0) > 0 }
      .subscribe { changed ->
        // Short delay before playing the animation and refreshing the balance on the main thread
        1.toObservable()
          .delay(200, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe { _ ->

            (supportFragmentManager.findFragmentById(R.id.ac_get_coins_fragment) as GetCoinsAnimFragment)
              .showCoins(changed.changedCoin)



            findViewById<TextView>(ViewIds.coinNumber).text = CoinManager.currentCoin

            val coinNumber = CoinManager.currentCoin.toIntOrNull() ?: 0

            // With targetCoin 10, a balance of "12" passes. A balance that does not parse counts
            // as 0, so it passes only when the target is 0 or less.
            if (coinNumber >= targetCoin && !consumed) {
              consumed = true
              HasEnoughCoins(orderId).post()

              if (needClose) {
                finish()
              }
            }


          }.addTo(disposables)
      }.addTo(disposables)

    // Replaces the balance first shown from CoinManager.currentCoin with the fetched coins_count.
    CoinManager.fetchCoinNumber().subscribe { findViewById<TextView>(ViewIds.coinNumber).text = it.coins_count }.addTo(disposables)

  }

  companion object {
    /**
     * When a payRoute is given, navigates to it before starting the screen with the extras that
     * targetCoin, needClose and orderId read.
     */
    fun start(context: Context, targetCoin: Int, needClose: Boolean, orderId: String, payRoute: PayRoute? = null) {
      if (payRoute != null) {
        PayNavigator.navigate(payRoute)
      }

      context.startActivity<CoinActivity>("data" to targetCoin, "data1" to needClose, "data2" to orderId)
    }


    fun startWithoutOrder(context: Context, payRoute: PayRoute? = null) {
      if (payRoute != null) {
        PayNavigator.navigate(payRoute)
      }

      context.startActivity<CoinActivity>()
    }
  }
}
