package com.ixbeno.ui.vip

import com.ixbeno.UserService
import com.ixbeno.content.request.VipBlockMessageSwitch
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.utils.pay.PaymentHelper
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class VipTest {
    @Test
    fun thePlansAreTheServersPrices() {
        signUp("plans@example.com")
        val plans = VipPriceRequest.requestList(true).await()
        assertEquals(listOf("vip_1_month", "vip_3_months", "vip_6_months"), plans.map { it.price_id })
        assertEquals("29.99", plans[0].price)
    }

    @Test
    fun aPlanBoughtThroughBillingStaysUnpaid() {
        signUp("buyer@example.com")
        val screen = Robolectric.buildActivity(VipActivity::class.java).setup()
        PaymentHelper.buyVip(screen.get(), "vip_1_month", "2", "1 month", 0)
        screen.destroy()
        assertFalse(EmailLoginRequest(null, "buyer@example.com", "secret1").request().await().isVip)
        assertFalse(UserService.isVip)
    }

    @Test
    fun aMemberMadeVipMayBlockMessages() {
        val me = signUp("vip@example.com")
        assertTrue(runCatching { VipBlockMessageSwitch("1").request().await() }.isFailure)
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "vip@example.com", "secret1").request().await()
        assertTrue(UserService.isVip)
        assertEquals("1", VipBlockMessageSwitch("1").request().await().success)
    }
}
