/*
 * Follows a companion's earnings from a gift to a withdrawal. A "d" member credited 500 coins
 * sends the companion a gift. The companion signs back in and opens the withdraw history from the
 * me tab, which should show $250 and one row. On the withdraw form, five invalid submissions each
 * post a ShowFailedToast, and the messages must come in order. A valid 150 then brings the stored
 * balance down to 100.
 */
package com.ixbeno.ui.withdraw

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.account.SendSugarRequest
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.becomeCompanion
import com.sudy.dating.testing.meTab
import com.sudy.dating.testing.openFromMe
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.s

@RunWith(AppTestRunner::class)
class WithdrawTest {
    @Test
    fun aCompanionWithdrawsFromTheMeTabWithinTheBalanceAndTheFieldChecks() {
        val app = RuntimeEnvironment.getApplication()
        val me = signUp("earner-b@example.com")
        // signUp leaves its member signed in, so the companion change applies to me.
        becomeCompanion(me)
        // Signing the fan up makes the fan the signed-in member, so the fan sends the gift.
        val fan = signUp("fan-d@example.com", "d")
        TestServer.grantCoins(fan.user_id, 500)
        SendSugarRequest(me.user_id, "4", app).request().await()
        // Signs the companion back in, so the me tab shows the companion's balance.
        EmailLoginRequest(null, "earner-b@example.com", "secret1").request().await()
        val history = meTab().openFromMe<WithdrawHistoryActivity>(R.id.withdraw)
        waitUntil { history.findViewById<TextView>(R.id.money).text.toString() == "\$250" && history.recyclerView.adapter!!.itemCount == 1 }
        history.findViewById<View>(R.id.draw).performClick()
        // Builds the withdraw screen from the intent the draw button started, which takes that
        // intent off the queue.
        val screen = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        val toasts = mutableListOf<String>()
        // The subscription starts before any submission, so every failure toast is caught in the
        // order it is posted.
        val sub = RxBusUtils.toObservable(ShowFailedToast::class.java).subscribe { toasts += it.message }
        fun submit(amount: String, bank: String) {
            // All four fields are set on each call, so one submission's values never carry over to
            // the next.
            listOf(R.id.amount to amount, R.id.bank to bank, R.id.account to "12345", R.id.name to "Earner")
                .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
            screen.findViewById<View>(R.id.submit).performClick()
        }
        submit("", "Bank")
        submit("150", "")
        submit("300", "Bank")
        submit("50", "Bank")
        submit(".", "Bank")
        sub.dispose()
        // The toasts come in submission order: empty amount, empty bank, 300 over the 250.0
        // available, and both 50 and "." as under 100.
        assertEquals(listOf(app.getString(R.string.draw_amount_empty), app.getString(R.string.draw_bank_empty),
            app.getString(R.string.draw_amount_more_than_available, "250.0"), app.getString(R.string.draw_amount_less_than_100),
            app.getString(R.string.draw_amount_less_than_100)), toasts)
        submit("150", "Bank")
        val db = TestServer.server.db
        // 250 − 150 = 100. The stored user is read under the db lock, as TestServer does, since
        // the server answers on other threads.
        waitUntil { synchronized(db) { db.users[me.user_id]!!.s("balance") == "100" } }
    }
}
