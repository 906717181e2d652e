package com.ixbeno.utils

import com.adgvcxz.addTo
import com.ixbeno.UserService
import com.ixbeno.content.response.IsInService
import com.ixbeno.content.response.Order
import io.reactivex.h_2

/**
 * 订单缓存，如果为空，异步请求
 */
object OrderCache {

    private var ordersByUser = mutableMapOf<String, List<Order>>()

    private val lastFetchTimes = mutableMapOf<String, Long>()

    private val fetchedUserIds = mutableListOf<String>()

    fun clear() {
        ordersByUser.clear()
        fetchedUserIds.clear()
    }

    fun refresh(force: Boolean): h_2<Unit> = h_2.empty()

    /**
     * A hit returns the stored list. A miss returns an empty list at once and may start a
     * background request.
     */
    fun getOrders(userId: String): List<Order> {
        val hit = ordersByUser[userId]
        if (hit != null) return hit
        // With last at t, a miss at t+299999 ms skips the request, and one at t+300000 ms requests
        // again.
        val last = lastFetchTimes[userId]
        // 五分钟内请求过则不再请求
        if (last == null || System.currentTimeMillis() - last >= 5 * 60 * 1000L) {
            request(userId).subscribe().addTo(UserService.disposables)
        }
        return emptyList()
    }

    fun request(userId: String): h_2<IsInService> = h_2.empty()

}
