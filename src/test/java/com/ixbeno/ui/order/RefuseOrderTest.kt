/*
 * Test of a companion refusing an order that has already been paid. The order is created and paid
 * through request classes, with no screens. The companion then signs in, opens OrdersActivity and
 * refuses from the first row. The test checks the row's tip, the order's status code and the
 * client's coins on the server.
 */
package com.ixbeno.ui.order

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.ViewIds
import com.ixbeno.content.request.GenerateOrder
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.order.PayOrderRequest
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.becomeCompanion
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import server.s

@RunWith(AppTestRunner::class)
class RefuseOrderTest {
    @Test
    fun theCompanionRefusesAPaidOrderFromItsRowAndTheClientIsRefunded() {
        val db = TestServer.server.db
        val companion = signUp("refuse-b@example.com")
        becomeCompanion(companion)
        val client = signUp("refuse-d@example.com", "d")
        TestServer.grantCoins(client.user_id, 100)
        // Orders and pays for the first service the companion offers. The client must be left with
        // "10" coins.
        val service = SudyDetailRequest(companion.user_id).request().await().companion_services!!.first()
        val order = BaseRequest(GenerateOrder(service.service_id)).request().await()
        PayOrderRequest(order.order_id).request().await()
        assertEquals("10", db.users[client.user_id]!!["coins"])

        // The session switches to the companion, so the orders list shows the order from the
        // companion's side.
        EmailLoginRequest(null, "refuse-b@example.com", "secret1").request().await()
        val list = Robolectric.buildActivity(OrdersActivity::class.java).setup().get().recyclerView
        val row = { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView }
        // The row is ready once its cancel view reads "Refuse". That label is awaited before the
        // tap is made.
        waitUntil { row()?.findViewById<TextView>(ViewIds.cancel)?.text == "Refuse" }
        row()!!.findViewById<View>(ViewIds.cancel).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { row()?.findViewById<TextView>(R.id.orderTip)?.visibility == View.VISIBLE }
        assertEquals(list.context.getString(R.string.refuse_tip), row()!!.findViewById<TextView>(R.id.orderTip).text)
        // A refused order has status "2". The client goes from "10" to "110" coins, which is a
        // refund of 100.
        assertEquals("2", db.orders[order.order_id]!!.s("status"))
        assertEquals("110", db.users[client.user_id]!!["coins"])
    }
}
