package com.ixbeno.ui.vip

import com.ixbeno.network.request.sugar.VipPriceRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VipTest {
    @Test
    fun thePlansAreTheServersPrices() {
        signUp("plans@example.com")
        val plans = VipPriceRequest.requestList(true).await()
        assertEquals(listOf("vip_1_month", "vip_3_months", "vip_6_months"), plans.map { it.price_id })
        assertEquals("29.99", plans[0].price)
    }
}
