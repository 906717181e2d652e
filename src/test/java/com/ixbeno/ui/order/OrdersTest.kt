package com.ixbeno.ui.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.ViewIds
import com.ixbeno.dialog.ProfileServiceDialog
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.CoinManager
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.becomeCompanion
import com.sudy.dating.testing.meTab
import com.sudy.dating.testing.openFromMe
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.s

@RunWith(AppTestRunner::class)
class OrdersTest {
    private val db = TestServer.server.db
    private fun signIn(email: String) = EmailLoginRequest(null, email, "secret1").request().await()
    private fun orderOf(client: String) = synchronized(db) { db.orders.all().single { it.s("client") == client } }

    /** A companion offering text chat, then a client ordering it on the orders screen of the me tab. */
    private fun orderFrom(name: String): Triple<String, Activity, Intent> {
        val companion = signUp("$name-b@example.com")
        assertEquals("2", becomeCompanion(companion, listOf("1", "3")))
        val client = signUp("$name-d@example.com", "d")
        CoinManager.fetchCoinNumber().await()
        val services = SudyDetailRequest(companion.user_id).request().await().companion_services!!
        val host = meTab().openFromMe<OrdersActivity>(R.id.orders)
        ProfileServiceDialog(host, services.first { it.type == "0" }, services).show()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        return Triple(client.user_id, host, startedFrom<PayOrderActivity>(host))
    }

    @Test
    fun anOrderIsPaidWithEnoughCoinsAndConfirmedByTheCompanion() {
        val (client, _, intent) = orderFrom("paid")
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, intent).setup().get()
        assertEquals(pay.getString(R.string.text_chat), pay.findViewById<TextView>(ViewIds.type).text)
        pay.findViewById<View>(ViewIds.next).performClick()
        waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(CoinActivity::class.java.name, shadowOf(pay).nextStartedActivity.component?.className)
        TestServer.grantCoins(client, 100)
        CoinManager.fetchCoinNumber().await()
        pay.findViewById<View>(ViewIds.next).performClick()
        waitUntil { pay.findViewById<TextView>(ViewIds.pay).text == pay.getString(R.string.pay_success) }
        val order = orderOf(client)
        assertEquals("1", order.s("status"))
        signIn("paid-b@example.com")
        val list = meTab().openFromMe<OrdersActivity>(R.id.orders).recyclerView
        waitUntil { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.chat) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.chat).performClick()
        waitUntil { order.s("status") == "4" }
    }

    @Test
    fun theClientCancelsAnUnpaidOrderFromItsRow() {
        val (client, host, _) = orderFrom("unpaid")
        val list = (host as OrdersActivity).recyclerView
        host.recyclerViewModel.action.onNext(com.adgvcxz.recyclerviewmodel.Refresh)
        waitUntil { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(ViewIds.cancel) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.cancel).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        waitUntil { orderOf(client).s("status") == "3" }
    }
}
