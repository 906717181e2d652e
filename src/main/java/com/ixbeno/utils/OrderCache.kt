/*
 * Caches orders per user, filled either by a full order-list refresh or by a per-user chat query,
 * and posts an OrderChanged only when a user's stored list differs. getOrders answers from memory
 * at once and starts a background request on a miss.
 */
package com.ixbeno.utils

import com.adgvcxz.addTo
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.request.GetCanChat
import com.ixbeno.content.request.GetOrderList
import com.ixbeno.content.response.IsInService
import com.ixbeno.content.response.Order
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest
import io.reactivex.Observable

/**
 * 订单缓存，如果为空，异步请求
 */
object OrderCache {

    private var ordersByUser = mutableMapOf<String, List<Order>>()

    /**
     * Time of the last store for each user, used by getOrders to skip requests made under five
     * minutes ago.
     */
    private val lastFetchTimes = mutableMapOf<String, Long>()

    private val fetchedUserIds = mutableListOf<String>()

    fun clear() {
        ordersByUser.clear()
        fetchedUserIds.clear()
        lastFetchTimes.clear()
        lastRefreshTime = 0L
    }

    private var lastRefreshTime = 0L

    /**
     * Fetches the order list (at most every five minutes unless forced) and holds it by user;
     * every user whose orders changed gets an OrderChanged.
     */
    fun refresh(force: Boolean): Observable<Unit> {
        // Unforced calls within five minutes of the last successful refresh return at once, so a
        // call three minutes later makes no request.
        if (!force && System.currentTimeMillis() - lastRefreshTime < 5 * 60 * 1000L) return Observable.just(Unit)
        return BaseListRequest(GetOrderList()).requestList(true).map { list ->
            lastRefreshTime = System.currentTimeMillis()
            // Users already cached but absent from the new list are stored with an empty list, so
            // their old orders are cleared and announced.
            val byUser = list.groupBy { it.user_id }
            (ordersByUser.keys + byUser.keys).forEach { userId -> store(userId, byUser[userId] ?: emptyList()) }
        }
    }

    private fun store(userId: String, orders: List<Order>) {
        lastFetchTimes[userId] = System.currentTimeMillis()
        if (!fetchedUserIds.contains(userId)) fetchedUserIds.add(userId)
        if (ordersByUser[userId] != orders) {
            ordersByUser[userId] = orders
            OrderChanged(userId, orders).post()
        }
    }

    /**
     * Returns an empty list on a miss, and the fetched results arrive later through OrderChanged.
     */
    fun getOrders(userId: String): List<Order> {
        val hit = ordersByUser[userId]
        if (hit != null) return hit
        val last = lastFetchTimes[userId]
        // 五分钟内请求过则不再请求
        if (last == null || System.currentTimeMillis() - last >= 5 * 60 * 1000L) {
            request(userId).subscribe().addTo(UserService.disposables)
        }
        return emptyList()
    }

    /** Asks the server which companion orders with this user allow chatting, and holds them. */
    fun request(userId: String): Observable<IsInService> =
        BaseRequest<IsInService>(GetCanChat(userId)).request().doOnNext { store(userId, it.can_chat) }

}
