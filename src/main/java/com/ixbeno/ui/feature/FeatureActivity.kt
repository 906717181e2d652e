package com.ixbeno.ui.feature

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.FeaturePrice
import com.ixbeno.dialog.FeatureDialog
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable

@SuppressLint("SetTextI18n")
class FeatureActivity : BaseActivity<FeatureViewModel, FeatureState>() {

    override val viewModel = FeatureViewModel()
    override val layoutId = R.layout.activity_feature

    // Durations of a day or more are shown in days, shorter ones in whole hours (at least one).
    private fun formatBoostDuration(seconds: Int): String {
        return when {
            // 86400 seconds is one day. Whole days are truncated, so 172799 seconds shows as 1
            // day, not 2.
            seconds >= 86400 -> {
                val days = seconds / 86400
                if (days == 1) {
                    ResourceUtils.getString(R.string.feature_boost) +
                            ResourceUtils.getString(R.string.for_number_day).format(days)
                } else {
                    ResourceUtils.getString(R.string.feature_boost) +
                            ResourceUtils.getString(R.string.for_number_days).format(days)
                }
            }
            else -> {
                // Integer division truncates and is then clamped to at least one, e.g. 5400 → 1 hr
                // and 1800 → 0 → 1 hr. Zero or negative input also shows 1 hr.
                val hrs = (seconds / 3600).let { if (it < 1) 1 else it }
                if (hrs == 1) {
                    ResourceUtils.getString(R.string.feature_boost) +
                            ResourceUtils.getString(R.string.for_number_hr).format(hrs)
                } else {
                    ResourceUtils.getString(R.string.feature_boost) +
                            ResourceUtils.getString(R.string.for_number_hrs).format(hrs)
                }
            }
        }
    }

    /**
     * Fills the first price slot. Slots 2–4 repeat this logic against their own view ids, so a
     * change here has to be mirrored there.
     */
    private fun bindPriceLayout1(price: FeaturePrice) {
        findViewById<RelativeLayout>(ViewIds.priceLayout1).visibility = View.VISIBLE
        // A duration that doesn't parse as an Int falls back to the price's name as the label.
        val effectiveDurationSeconds = price.effective_duration.toIntOrNull()
        if (effectiveDurationSeconds != null) {
            findViewById<TextView>(ViewIds.featureBoost0).text =
                formatBoostDuration(effectiveDurationSeconds)
        } else {
            findViewById<TextView>(ViewIds.featureBoost0).text = price.name
        }
        findViewById<TextView>(ViewIds.featureCoins0).text = "${price.price} ${ResourceUtils.getString(R.string.coins)}"
        // The length check keeps toInt() from running on an empty discount. A zero discount also
        // hides the badge.
        if (price.discount.length > 0 && price.discount.toInt() > 0) {
            findViewById<TextView>(ViewIds.discount0).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.discount0).text = String.format(
                ResourceUtils.getString(R.string.coins_off),
                price.discount.toInt()
            )
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the slot's layout stays the
            // same whether or not a discount is shown.
            findViewById<TextView>(ViewIds.discount0).visibility = View.INVISIBLE
        }
    }

    private fun bindPriceLayout2(price: FeaturePrice) {
        findViewById<RelativeLayout>(ViewIds.priceLayout2).visibility = View.VISIBLE
        val effectiveDurationSeconds2 = price.effective_duration.toIntOrNull()
        if (effectiveDurationSeconds2 != null) {
            findViewById<TextView>(ViewIds.featureBoost1).text =
                formatBoostDuration(effectiveDurationSeconds2)
        } else {
            findViewById<TextView>(ViewIds.featureBoost1).text = price.name
        }
        findViewById<TextView>(ViewIds.featureCoins1).text = "${price.price} ${ResourceUtils.getString(R.string.coins)}"
        if (price.discount.length > 0 && price.discount.toInt() > 0) {
            findViewById<TextView>(ViewIds.discount1).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.discount1).text = String.format(
                ResourceUtils.getString(R.string.coins_off),
                price.discount.toInt()
            )
        } else {
            findViewById<TextView>(ViewIds.discount1).visibility = View.INVISIBLE
        }
    }

    private fun bindPriceLayout3(price: FeaturePrice) {
        findViewById<RelativeLayout>(ViewIds.priceLayout3).visibility = View.VISIBLE
        val effectiveDurationSeconds3 = price.effective_duration.toIntOrNull()
        if (effectiveDurationSeconds3 != null) {
            findViewById<TextView>(ViewIds.featureBoost2).text =
                formatBoostDuration(effectiveDurationSeconds3)
        } else {
            findViewById<TextView>(ViewIds.featureBoost2).text = price.name
        }
        findViewById<TextView>(ViewIds.featureCoins2).text = "${price.price} ${ResourceUtils.getString(R.string.coins)}"
        if (price.discount.length > 0 && price.discount.toInt() > 0) {
            findViewById<TextView>(ViewIds.discount2).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.discount2).text = String.format(
                ResourceUtils.getString(R.string.coins_off),
                price.discount.toInt()
            )
        } else {
            findViewById<TextView>(ViewIds.discount2).visibility = View.INVISIBLE
        }
    }

    private fun bindPriceLayout4(price: FeaturePrice) {
        findViewById<RelativeLayout>(ViewIds.priceLayout4).visibility = View.VISIBLE
        val effectiveDurationSeconds4 = price.effective_duration.toIntOrNull()
        if (effectiveDurationSeconds4 != null) {
            findViewById<TextView>(ViewIds.featureBoost3).text =
                formatBoostDuration(effectiveDurationSeconds4)
        } else {
            findViewById<TextView>(ViewIds.featureBoost3).text = price.name
        }
        findViewById<TextView>(ViewIds.featureCoins3).text = "${price.price} ${ResourceUtils.getString(R.string.coins)}"
        if (price.discount.length > 0 && price.discount.toInt() > 0) {
            findViewById<TextView>(ViewIds.discount3).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.discount3).text = String.format(
                ResourceUtils.getString(R.string.coins_off),
                price.discount.toInt()
            )
        } else {
            findViewById<TextView>(ViewIds.discount3).visibility = View.INVISIBLE
        }
    }

    override fun initBinding() {
        CoinManager.fetchCoinNumber().subscribe().addTo(disposables)

        // distinctUntilChanged makes show/dismiss run only when inProgress flips, not on every
        // state emission.
        viewModel.model.map { it.inProgress }.distinctUntilChanged().subscribe {
            if (it) loadingDialog.show() else loadingDialog.dismiss()
        }.addTo(disposables)

        // Prices fill the slots in list order, and any slot without a price is hidden. Only the
        // first four prices are ever shown, e.g. 6 prices → slots 1–4, 2 prices → slots 1–2 with
        // 3–4 hidden.
        viewModel.model.map { it.prices }.subscribe {
            if (it.size > 3) {
                bindPriceLayout1(it[0])
                bindPriceLayout2(it[1])
                bindPriceLayout3(it[2])
                bindPriceLayout4(it[3])
            } else if (it.size > 2) {
                bindPriceLayout1(it[0])
                bindPriceLayout2(it[1])
                bindPriceLayout3(it[2])
                findViewById<RelativeLayout>(ViewIds.priceLayout4).visibility = View.INVISIBLE
            } else if (it.size > 1) {
                bindPriceLayout1(it[0])
                bindPriceLayout2(it[1])
                findViewById<RelativeLayout>(ViewIds.priceLayout3).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(ViewIds.priceLayout4).visibility = View.INVISIBLE
            } else {
                if (it.isNotEmpty()) {
                    bindPriceLayout1(it[0])
                    findViewById<RelativeLayout>(ViewIds.priceLayout2).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(ViewIds.priceLayout3).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(ViewIds.priceLayout4).visibility = View.INVISIBLE
                } else {
                    findViewById<RelativeLayout>(ViewIds.priceLayout1).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(ViewIds.priceLayout2).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(ViewIds.priceLayout3).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(ViewIds.priceLayout4).visibility = View.INVISIBLE
                }
            }
        }.addTo(disposables)

        // These two filters are exact complements, so every state either hides the countdown (all
        // four parts zero) or shows it.
        viewModel.model.filter { it.days == 0 && it.hours == 0 && it.minutes == 0 && it.seconds == 0 }
            .distinctUntilChanged()
            .subscribe {
                findViewById<LinearLayout>(ViewIds.expiryDateLayout).visibility = View.GONE
            }.addTo(disposables)

        // No distinctUntilChanged here, so the countdown text is rewritten on every non-zero state
        // emission.
        viewModel.model.filter { it.days != 0 || it.hours != 0 || it.minutes != 0 || it.seconds != 0 }
            .subscribe {
                findViewById<LinearLayout>(ViewIds.expiryDateLayout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.days).text = it.days.toString()
                findViewById<TextView>(ViewIds.hours).text = it.hours.toString()
                findViewById<TextView>(ViewIds.minutes).text = it.minutes.toString()
                findViewById<TextView>(ViewIds.seconds).text = it.seconds.toString()
            }.addTo(disposables)

        // Slot n corresponds to prices[n-1]. Tapping a slot highlights it alone, then waits for
        // the dialog result. Only a POSITIVE choice goes on to the purchase step.
        findViewById<RelativeLayout>(ViewIds.priceLayout1)
            .clicks()
            .flatMap {
                findViewById<RelativeLayout>(ViewIds.priceLayout1).isSelected = true
                findViewById<RelativeLayout>(ViewIds.priceLayout2).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout3).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout4).isSelected = false
                // The dialog reuses the text already rendered in the slot, so it shows the same
                // label and coin amount the user tapped.
                FeatureDialog(
                    this,
                    findViewById<TextView>(ViewIds.featureBoost0).text.toString(),
                    findViewById<TextView>(ViewIds.featureCoins0).text.toString()
                ).show()
            }
            .filter { it == DialogAction.POSITIVE }
            .flatMap {
                // The price is read from currentModel() at confirm time and compared with the coin
                // balance. An equal amount counts as affordable. When affordable, the success
                // toast is posted and BuyFeature is sent to the view model.
                if (viewModel.currentModel().prices[0].price.toInt() <= CoinManager.currentCoin.toInt()) {
                    RxBusUtils.post(
                        ShowSuccessToast(
                            ResourceUtils.getString(R.string.success)
                        )
                    )
                    BuyFeature(viewModel.currentModel().prices[0].feature_id).toObservable()
                } else {
                    // With no user set, nothing happens and no action is emitted. With a user set,
                    // the coin screen opens. In both cases the empty Observable ends this tap
                    // without a purchase.
                    if (UserService.user != null) {
                        CoinActivity.start(this@FeatureActivity, PayRoute.Feature)
                        Observable.empty<BuyFeature>()
                    } else {
                        Observable.empty<BuyFeature>()
                    }
                }
            }
                .bindTo(viewModel.action).addTo(disposables)

        findViewById<RelativeLayout>(ViewIds.priceLayout2)
            .clicks()
            .flatMap {
                findViewById<RelativeLayout>(ViewIds.priceLayout1).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout2).isSelected = true
                findViewById<RelativeLayout>(ViewIds.priceLayout3).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout4).isSelected = false
                FeatureDialog(
                    this,
                    findViewById<TextView>(ViewIds.featureBoost1).text.toString(),
                    findViewById<TextView>(ViewIds.featureCoins1).text.toString()
                ).show()
            }
            .filter { it == DialogAction.POSITIVE }
            .flatMap {
                // Unlike slot 1, this slot opens the coin screen whenever the balance is short,
                // with no check on UserService.user.
                if (viewModel.currentModel().prices[1].price.toInt() <= CoinManager.currentCoin.toInt()) {
                    RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
                    BuyFeature(viewModel.currentModel().prices[1].feature_id).toObservable()
                } else {
                    CoinActivity.start(this, PayRoute.Feature)
                    Observable.empty<BuyFeature>()
                }
            }
            .bindTo(viewModel.action).addTo(disposables)

        findViewById<RelativeLayout>(ViewIds.priceLayout3)
            .clicks()
            .flatMap {
                findViewById<RelativeLayout>(ViewIds.priceLayout1).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout2).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout3).isSelected = true
                findViewById<RelativeLayout>(ViewIds.priceLayout4).isSelected = false
                FeatureDialog(
                    this,
                    findViewById<TextView>(ViewIds.featureBoost2).text.toString(),
                    findViewById<TextView>(ViewIds.featureCoins2).text.toString()
                ).show()
            }
            .filter { it == DialogAction.POSITIVE }
            .flatMap {
                if (viewModel.currentModel().prices[2].price.toInt() <= CoinManager.currentCoin.toInt()) {
                    RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
                    BuyFeature(viewModel.currentModel().prices[2].feature_id).toObservable()
                } else {
                    CoinActivity.start(this, PayRoute.Feature)
                    Observable.empty<BuyFeature>()
                }
            }
            .bindTo(viewModel.action).addTo(disposables)

        findViewById<RelativeLayout>(ViewIds.priceLayout4)
            .clicks()
            .flatMap {
                findViewById<RelativeLayout>(ViewIds.priceLayout1).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout2).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout3).isSelected = false
                findViewById<RelativeLayout>(ViewIds.priceLayout4).isSelected = true
                FeatureDialog(
                    this,
                    findViewById<TextView>(ViewIds.featureBoost3).text.toString(),
                    findViewById<TextView>(ViewIds.featureCoins3).text.toString()
                ).show()
            }
            .filter { it == DialogAction.POSITIVE }
            .flatMap {
                if (viewModel.currentModel().prices[3].price.toInt() <= CoinManager.currentCoin.toInt()) {
                    RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
                    BuyFeature(viewModel.currentModel().prices[3].feature_id).toObservable()
                } else {
                    CoinActivity.start(this, PayRoute.Feature)
                    Observable.empty<BuyFeature>()
                }
            }
            .bindTo(viewModel.action).addTo(disposables)

        // Sent only after every subscription above is in place, so the first state carrying prices
        // is rendered.
        viewModel.action.onNext(LoadFeatures)
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.v(ResourceUtils.getString(R.string.get_featured))
    }
}
