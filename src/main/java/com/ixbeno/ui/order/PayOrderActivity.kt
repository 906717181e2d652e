package com.ixbeno.ui.order

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.updateLayoutParams
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.items.order.ChangeOrderStatus
import com.ixbeno.network.request.order.PayOrderRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.clicksObservable
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable
import org.jetbrains.anko.startActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

class PayOrderActivity : EmptyActivity() {

    companion object Starter {
        fun start(
            context: Context,
            orderId: String,
            name: String,
            avatar: String,
            price: String,
            type: String,
            time: String,
            userId: String
        ) {

            // Every value travels as a String extra under keys "data" to "data6", and the reads
            // below must use the same keys. "data5" is the creation time in epoch seconds.
            context.startActivity<PayOrderActivity>(
                "data" to orderId,
                "data1" to name,
                "data2" to avatar,
                "data3" to price,
                "data4" to type,
                "data5" to time,
                "data6" to userId
            )

        }
    }

    override val layoutId: Int = R.layout.activity_pay_order

    private val orderId: String by lazy { intent.getStringExtra("data") ?: "" }

    private val cost: String by lazy { intent.getStringExtra("data3") ?: "" }

    private val createTime: Long by lazy { intent.getStringExtra("data5")?.toLongOrNull() ?: 0L }

    private val realname: String by lazy { intent.getStringExtra("data1") ?: "" }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<Toolbar>(ViewIds.orderToolBar).apply {
            navigationIcon?.setTint(ResourceUtils.getColor(R.color.c6))
            setNavigationOnClickListener { onBackPressed() }
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = getStatusBarHeight()
            }
        }
        findViewById<ImageView>(ViewIds.avatar).let {
            val data2 = intent.getStringExtra("data2")
            GlideBuilder(it, data2).apply {
                placeholder(R.mipmap.ic_default_sudy_light_big)
            }.into()
        }
        findViewById<TextView>(ViewIds.name).apply {
            text = realname
        }
        when (intent.getStringExtra("data4")) {
            "0" -> {
                findViewById<TextView>(ViewIds.type).text =
                    ResourceUtils.getString(R.string.text_chat)
            }
            "1" -> {
                findViewById<TextView>(ViewIds.type).text =
                    ResourceUtils.getString(R.string.voice_chat)
            }
            "2" -> {
                findViewById<TextView>(ViewIds.type).text =
                    ResourceUtils.getString(R.string.video_chat)
            }
            else -> findViewById<TextView>(ViewIds.type).text = ""
        }
        findViewById<TextView>(ViewIds.price).apply {
            text = buildSpannedString {
                append(ResourceUtils.getString(R.string.price) + ": ")
                color(ResourceUtils.getColor(R.color.c62)) {
                    append(cost + " " + ResourceUtils.getString(R.string.coins))
                }
            }
        }
        // createTime is in seconds, so this gives whole minutes left in the 30-minute pay window.
        // For example, an order made 12 minutes ago shows 30 - 12 = 18.
        val remainTime = 30 - ((System.currentTimeMillis() / 1000 - createTime) / 60)
        findViewById<TextView>(ViewIds.pay_info).text = getString(
            R.string.timelimited_pay,
            remainTime.toString()
        )
        val userId = intent.getStringExtra("data6") ?: ""
        findViewById<TextView>(ViewIds.next).let { textView ->
            textView.clicksObservable()
                .flatMap<Pair<CoinNumber?, Boolean>> {
                    val permission = MessageManager.checkPermission(userId) { false }.permission
                    if (permission is MessagePermission.InService) {
                        // If the order is already in service with this user, payment is skipped
                        // and the chat opens directly.
                        if (permission.orders.map { it.order_id }.contains(orderId)) {
                            return@flatMap (null to true).toObservable()
                        }
                    }
                    // After a successful payment the button reads chat_now, so later clicks skip
                    // all payment checks and open the chat.
                    if (textView.text != ResourceUtils.getString(R.string.chat_now)) {
                        // The order expires 1800 seconds after createTime, the same window shown
                        // by remainTime.
                        if ((System.currentTimeMillis() / 1000 - createTime) > 30 * 60L) {
                            ShowFailedToast(ResourceUtils.getString(R.string.err_60045)).post()
                            return@flatMap Observable.empty()
                        }
                        if (!UserService.isCertified()) {
                            ShowFailedToast(ResourceUtils.getString(R.string.error_user_certify_failed)).post()
                            return@flatMap Observable.empty()
                        }
                        // An unparsable coin balance or price counts as 0, so a price that fails
                        // to parse always passes this check.
                        val myCoins = CoinManager.currentCoin.toIntOrNull() ?: 0
                        val price = cost.toIntOrNull() ?: 0
                        if (myCoins >= price) {
                            return@flatMap PayOrderRequest(orderId)
                                .request()
                                .showLoading()
                                .map { it to false }
                        } else {
                            // With too few coins, the coin screen opens carrying this orderId. A
                            // matching HasEnoughCoins event later replays the click.
                            CoinActivity.start(
                                this,
                                cost.toIntOrNull() ?: 0,
                                true,
                                orderId,
                                PayRoute.ProfileOrder
                            )
                            return@flatMap Observable.empty()
                        }
                    }
                    return@flatMap (null to true).toObservable()
                }
                .subscribe {
                    val coinNumber = it.first
                    if (it.second) {
                        val sendPermission = UserService.basicMessagePermission
                        if (sendPermission is MessagePermission.Timed) {
                            sendPermission.showToast()
                        } else {
                            IMUtil.startPrivate(this@PayOrderActivity, userId, realname)
                        }
                    } else if (coinNumber != null) {
                        // This keeps the local balance in line with the server's count after the
                        // charge.
                        CoinManager.updateCoin(coinNumber.coins_count)
                        findViewById<ImageView>(ViewIds.statusImage).setImageResource(R.mipmap.pic_paymentsuccessful)
                        findViewById<TextView>(ViewIds.pay).text =
                            ResourceUtils.getString(R.string.pay_success)
                        findViewById<TextView>(ViewIds.pay_info).text = getString(
                            R.string.pay_success_info,
                            findViewById<TextView>(ViewIds.type).text.toString().lowercase(Locale.getDefault())
                        )
                        // Changing this text is what switches the next click to the chat branch.
                        findViewById<TextView>(ViewIds.next).text =
                            ResourceUtils.getString(R.string.chat_now)
                        // Other listeners learn that this order moved to status "1".
                        ChangeOrderStatus("1", orderId).post()
                    }
                }.addTo(disposables)
        }
        // Only top-ups for this order replay the pay click. After the 200 ms delay the flow runs
        // again, and the coin check is repeated.
        HasEnoughCoins::class.java
            .toObservable()
            .filter { it.orderId == orderId }
            .delay(200, TimeUnit.MILLISECONDS)
            .applyHttpSchedulers()
            .subscribe {
                findViewById<TextView>(ViewIds.next).performClick()
            }.addTo(disposables)
    }
}
