package com.ixbeno.ui.vip

import android.view.View
import android.widget.TextView
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.VipBlockMessageSwitch
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class VipTest {
    @Test
    fun eachKindOfMemberIsOfferedItsOwnPlans() {
        signUp("plans-d@example.com", "d")
        VipPriceRequest.requestList(true).await()
        assertEquals(mapOf(1 to "daddy_premium_1_month", 3 to "daddy_premium_3_month", 6 to "daddy_premium_6_month"),
            VipPriceRequest.getPriceOptions().mapValues { it.value.id })
        signUp("plans-b@example.com")
        // For the "b" member, key 0 holds the trial plan. This second map is read right after
        // signUp, with no requestList call of its own.
        assertEquals(mapOf(1 to "baby_premium_1_month", 3 to "baby_premium_3_month", 6 to "baby_premium_6_month", 0 to "baby_premium_1_month_trial"),
            VipPriceRequest.getPriceOptions().mapValues { it.value.id })
    }

    @Test
    fun aPlanChosenOnTheVipScreenGoesToBillingAndStaysUnpaid() {
        val me = signUp("buyer@example.com")
        VipPriceRequest.requestList(true).await()
        val screen = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val threeMonths = screen.findViewById<View>(ViewIds.layout3)
        assertEquals("\$49.99", threeMonths.findViewById<TextView>(ViewIds.totalMoney).text)
        // The expected text is the save_number string with 17 formatted into it.
        assertEquals(screen.getString(R.string.save_number).format(17), threeMonths.findViewById<TextView>(ViewIds.save).text)
        threeMonths.performClick()
        // The dialog comes up later on the main looper, so the test waits for it.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(screen.getString(R.string.no_google_play), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.md_text_message).text.toString())
        // Not VIP is checked in two places: in the server's stored user and in the app's
        // UserService flag.
        assertFalse(TestServer.server.db.isVip(TestServer.server.db.users[me.user_id]!!))
        assertFalse(UserService.isVip)
    }

    @Test
    fun aMemberMadeVipMayBlockMessages() {
        val me = signUp("vip@example.com")
        // await rethrows the request's error, and runCatching turns that error into a failure the
        // test expects before the grant.
        assertTrue(runCatching { VipBlockMessageSwitch("1").request().await() }.isFailure)
        TestServer.grantVip(me.user_id, 30)
        // After this sign-in, which follows the grant, UserService.isVip is expected to be true.
        EmailLoginRequest(null, "vip@example.com", "secret1").request().await()
        assertTrue(UserService.isVip)
        assertEquals("1", VipBlockMessageSwitch("1").request().await().success)
    }
}
