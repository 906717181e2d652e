package com.ixbeno.items.order

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.google.gson.Gson
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.FinishOrder
import com.ixbeno.content.response.Order
import com.ixbeno.network.AesCipher
import com.ixbeno.network.request.OrderListRequest
import com.ixbeno.network.request.order.CancelOrderRequest
import com.ixbeno.network.request.order.ConfirmOrderRequest
import com.ixbeno.network.request.order.PayOrderRequest
import com.ixbeno.network.request.order.RefuseOrderRequest
import com.ixbeno.ui.coin.HasEnoughCoins
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.EmptyMarkerAction
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID

/**
 * Turns order item events into ChangeOrderStatus mutations and keeps the cached order list in step
 * with the item's status.
 */
class OrderReducer(override val initModel: ItemOrderModel) : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<ItemOrderModel>() {

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event is CancelOrderEvent) {
            // Cancel does not check success: the coin count from the reply is applied and status
            // "3" is set whenever the request emits.
            return CancelOrderRequest(event.orderId).request().showLoading(100)
                .map {
                    CoinManager.updateCoin(it.coins_count)
                    ChangeOrderStatus("3", event.orderId)
                }
        }
        if (event is RefuseOrderEvent) {
            return RefuseOrderRequest(event.orderId).request().showLoading(100)
                .map {
                    // Only success "1" changes status; any other value yields EmptyMarkerAction,
                    // so the item is left unchanged.
                    if (it.success == "1") {
                        ChangeOrderStatus("2", event.orderId)
                    } else {
                        EmptyMarkerAction()
                    }

                }
        }
        if (event is ConfirmOrderEvent) {
            return ConfirmOrderRequest(event.orderId).request().showLoading(100)
                .map {
                    if (it.success == "1") {
                        ChangeOrderStatus("4", event.orderId)
                    } else {
                        EmptyMarkerAction()
                    }

                }
        }
        if (event is FinishOrderEvent) {
            return FinishOrder(event.orderId).request(true).showLoading(100)
                .map {
                    if (it.success == "1") {
                        ChangeOrderStatus("6", event.orderId)
                    } else {
                        EmptyMarkerAction()
                    }

                }
        }
        if (event is PayOrderEvent) {
            val time = System.currentTimeMillis() / 1000
            val createTime = currentModel().createTime.toLongOrNull() ?: 0L
            // Payment is refused locally once more than 1800 seconds have passed since createTime,
            // e.g. created at 1000 and now 2801. An unparsable createTime counts as 0, so it is
            // always refused.
            return if (time - createTime > 1800) {
                ShowFailedToast(R.string.err_60045.string).post()
                EmptyMarkerAction().toObservable()
            } else {
                // The certification check comes after the time check, so an expired order shows
                // the expiry toast even for uncertified users.
                if (UserService.isCertified()) {
                    PayOrderRequest(event.orderId).request().showLoading(100)
                        .map {
                            CoinManager.updateCoin(it.coins_count)
                            ChangeOrderStatus("1", event.orderId)
                        }
                } else {
                    ShowFailedToast(R.string.error_user_certify_failed.string).post()
                    EmptyMarkerAction().toObservable()
                }

            }
        }
        return super.mutate(event)
    }

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        // A HasEnoughCoins event for this order is turned into a PayOrderEvent, so payment can be
        // retried without a tap.
        return Observable.merge(event,
            HasEnoughCoins::class.java.toObservable()
                .filter { it.orderId == currentModel().orderId }
                .map {
                    PayOrderEvent(currentModel().orderId)
                })
    }


    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // ChangeOrderStatus values from toObservable are merged in beside this item's own
        // mutations.
        return Observable.merge(mutation, ChangeOrderStatus::class.java.toObservable())

    }

    override fun scan(model: ItemOrderModel, mutation: IMutation): ItemOrderModel {
        if (mutation is ChangeOrderStatus) {
            // Every item sees each ChangeOrderStatus, so only the matching order is touched. The
            // model is changed in place.
            if (model.orderId == mutation.orderId) {
                run {
                    model.orderStatus = mutation.status
                    model.appealStatus = mutation.appeal
                    //update local cache
                    val cache2 = OrderListRequest().cache
                    if (cache2 != null) {
                        // If getFileName returns null, the random name never exists, so nothing is
                        // read or saved.
                        val file = File(CacheManager.getCacheDirectory(cache2.key), CacheManager.md5(cache2.api) ?: UUID.randomUUID().toString())
                        var list: List<Order>? = null
                        try {
                            if (file.exists()) {
                                val stream = FileInputStream(file)
                                // available() is taken as the file size, and the file is read in
                                // one call.
                                val bytes = stream.use { ByteArray(it.available()).also { b -> it.read(b) } }
                                val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(Order::class.java))
                                val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                                list = Gson().fromJson(String(decrypted, Charsets.UTF_8), type)
                            } else {
                                list = null
                            }
                        } catch (e: Exception) {
                            // an unreadable cache file is dropped
                            if (file.exists()) {
                                file.delete()
                            }
                            e.printStackTrace()
                        }
                        // The cache is rewritten only when it already holds this order.
                        val order = list
                            ?.takeIf { orders -> orders.firstOrNull { it.order_id == mutation.orderId } != null }// update cache only when the order in list.
                            ?.toMutableList()
                        if (order != null) {
                            order.forEachIndexed { index, item ->
                                if (item.order_id == mutation.orderId) {
                                    order[index] = item.copy(status = mutation.status, appeal_status = mutation.appeal)
                                }
                            }
                            CacheManager.writeToCache(cache2.key, cache2.api, order)
                        }
                    }
                }
            }
        }
        super.scan(model, mutation)
        return model
    }
}
