/*
 * Files an appeal through AppealActivity against an order placed straight into the test server's
 * database with status "4". The screen opens with the order id as "data" and "0" as "data1", and
 * the reason is typed and submitted. The test waits until the same server row carries the reason,
 * then checks that the status became "5" and the reason matches.
 */
package com.ixbeno.ui.appeal

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ixbeno.ViewIds
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.row

@RunWith(AppTestRunner::class)
class AppealTest {
    @Test
    fun anAppealOfAConfirmedOrderReachesTheServer() {
        val companion = signUp("busy@example.com")
        val me = signUp("client@example.com")
        val db = TestServer.server.db
        val order = synchronized(db) { db.orders.add(row("client" to me.user_id, "companion" to companion.user_id, "status" to "4", "cost" to "10")) }
        val intent = Intent(RuntimeEnvironment.getApplication(), AppealActivity::class.java)
            .putExtra("data", order["order_id"].toString()).putExtra("data1", "0")
        val screen = Robolectric.buildActivity(AppealActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(ViewIds.reasonText).setText("Never came")
        screen.findViewById<TextView>(ViewIds.submit).performClick()
        waitUntil { order["appeal_reason"] != null }
        assertEquals("5" to "Never came", order["status"] to order["appeal_reason"])
    }
}
