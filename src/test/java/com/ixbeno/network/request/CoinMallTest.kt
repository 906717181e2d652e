package com.ixbeno.network.request

import com.ixbeno.network.request.account.CoinNumberRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CoinMallTest {
    @Test
    fun goodsBoughtWithCoinsLowerTheBalanceAndTooFewAreRefused() {
        val me = signUp("mall@example.com")
        TestServer.grantCoins(me.user_id, 30)
        val goods = CoinMallItemListRequest().requestList(true).await()
        assertEquals("1 super like", goods.first { it.goods_id == "5" }.goods_name)
        assertEquals("20", BuyCoinMallItemRequest("5", "3").request().await().coins_count)
        assertEquals("completed without a value", runCatching { BuyCoinMallItemRequest("6", "3").request().await() }.exceptionOrNull()?.message)
        assertEquals("20", CoinNumberRequest().request().await().coins_count)
    }

    @Test
    fun anOrderListAndTheWithdrawalBalance() {
        signUp("orders@example.com")
        assertEquals(emptyList<Any>(), OrderListRequest().requestList(true).await())
        assertEquals("0", com.ixbeno.content.request.GetBalance().request().await().balance)
    }
}
