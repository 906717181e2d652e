/*
 * Robolectric tests of companion service orders, from the Find tab through payment, companion
 * confirmation, cancellation and refusal. The helpers build on each other. companion sets the
 * location and creates a companion plus a signed-in member. servicesOf opens a profile and waits
 * for its two-entry services row. orderFrom goes through the Find tab to that profile, orders the
 * text chat, and returns the client id along with the payment screen's intent. The tests then read
 * order status codes from the server's orders under the database lock.
 */
package com.ixbeno.ui.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.User
import com.ixbeno.items.find.ItemHotUserModel
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.find.FindMainFragment
import com.ixbeno.ui.find.hot.HotUserFragment
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.extensions.translateTags
import com.ixbeno.utils.location.LocationHelper
import com.torririx.base.location.LocationModel
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.toObservable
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.s

@RunWith(AppTestRunner::class)
class OrdersTest {
    /**
     * Captured once when the test instance is built, unlike the other test classes, which use a
     * getter.
     */
    private val db = TestServer.server.db
    private fun signIn(email: String) = EmailLoginRequest(null, email, "secret1").request().await()
    /**
     * Reads under the database lock. It fails unless exactly one order has this client.
     */
    private fun orderOf(client: String) = synchronized(db) { db.orders.all().single { it.s("client") == client } }

    /** A companion offering text and voice chat, then a member of [type] signed up and signed in. */
    private fun companion(name: String, type: String): User {
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        val companion = signUp("$name-b@example.com")
        // Location is set before the sign-up, and becomeCompanion must return "2" for the two
        // service ids given. The member signed up last stays signed in.
        assertEquals("2", becomeCompanion(companion, listOf("1", "3")))
        signUp("$name-member@example.com", type)
        return companion
    }

    /** The profile [intent] opens, once its services row shows. */
    private fun servicesOf(intent: Intent): Pair<UserProfileActivity, ViewGroup> {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        val list = profile.recyclerView
        // Returns the first laid-out child of the list that contains a root ViewGroup, which is
        // the services row.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstNotNullOfOrNull { it.findViewById<ViewGroup>(R.id.root) } }
        // The row is ready once it holds two entries, one for each service offered.
        waitUntil { list.layout(0, 0, 1080, 5000); row()?.childCount == 2 }
        return profile to row()!!
    }

    /** The companion's profile opened from the client's Find tab, its text chat ordered: the payment screen's intent. */
    private fun orderFrom(name: String): Pair<String, Intent> {
        val companion = companion(name, "d")
        val client = UserService.user!!.user_id
        CoinManager.fetchCoinNumber().await()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Find tab's fragment is found by the tag "tab" followed by its id, and the hot user
        // list is taken from its child fragments.
        val hot = (main.supportFragmentManager.findFragmentByTag("tab${R.id.tabFind}") as FindMainFragment)
            .childFragmentManager.fragments.filterIsInstance<HotUserFragment>().first()
        // Index of the companion among the hot items, or -1 until the list has loaded them.
        val at = { hot.items.indexOfFirst { (it.currentModel() as? ItemHotUserModel)?.userId == companion.user_id } }
        waitUntil { at() >= 0 }
        hot.recyclerView.layout(0, 0, 1080, 1920)
        hot.recyclerView.findViewHolderForAdapterPosition(at())!!.itemView.performClick()
        val (profile, services) = servicesOf(startedFrom<UserProfileActivity>(main))
        // The services must be labelled text chat and then voice chat, in that order.
        assertEquals(listOf(R.string.text_chat, R.string.voice_chat).map { profile.getString(it) }, services.children.map { it.findViewById<TextView>(ViewIds.type).text.toString() }.toList())
        val languages = (0 until profile.recyclerView.childCount).map { profile.recyclerView.getChildAt(it) }.filterIsInstance<TextView>()
        // A language line must start with the service language label and end with the translated
        // tag for "en".
        assertTrue(languages.any { it.text.startsWith(profile.getString(R.string.service_language)) && it.text.endsWith("en".translateTags()) })
        services.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        return client to startedFrom<PayOrderActivity>(profile)
    }

    @Test
    fun anOrderIsPaidWithEnoughCoinsAndConfirmedByTheCompanion() {
        val (client, intent) = orderFrom("paid")
        val pay = Robolectric.buildActivity(PayOrderActivity::class.java, intent).setup().get()
        assertEquals(pay.getString(R.string.text_chat), pay.findViewById<TextView>(ViewIds.type).text)
        // The first tap on next, with too few coins, opens CoinActivity. The tap after 100 coins
        // are granted completes the payment.
        pay.findViewById<View>(ViewIds.next).performClick()
        waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(CoinActivity::class.java.name, shadowOf(pay).nextStartedActivity.component?.className)
        TestServer.grantCoins(client, 100)
        CoinManager.fetchCoinNumber().await()
        pay.findViewById<View>(ViewIds.next).performClick()
        waitUntil { pay.findViewById<TextView>(ViewIds.pay).text == pay.getString(R.string.pay_success) }
        val order = orderOf(client)
        // A paid order has status "1". After the companion signs in and taps chat on the order
        // row, the status becomes "4".
        assertEquals("1", order.s("status"))
        signIn("paid-b@example.com")
        val list = meTab().openFromMe<OrdersActivity>(R.id.orders).recyclerView
        waitUntil { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.chat) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.chat).performClick()
        waitUntil { order.s("status") == "4" }
    }

    @Test
    fun theClientFindsTheUnpaidOrderUnderMyOrdersAndCancelsItFromItsRow() {
        val (client, _) = orderFrom("unpaid")
        val list = meTab().openFromMe<OrdersActivity>(R.id.orders).recyclerView
        waitUntil { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(ViewIds.cancel) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.cancel).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        waitUntil { orderOf(client).s("status") == "3" }
    }

    @Test
    fun aBabyWhoTapsAServiceIsRefused() {
        val companion = companion("refused", "b")
        val refusals = mutableListOf<String>()
        // Records every ShowFailedToast message while the service is tapped, and then stops
        // listening.
        val listening = ShowFailedToast::class.java.toObservable().subscribe { refusals += it.message }
        val app = RuntimeEnvironment.getApplication()
        servicesOf(Intent(app, UserProfileActivity::class.java).putExtra("data", companion.user_id)).second.getChildAt(0).performClick()
        listening.dispose()
        // A member of type "b" gets exactly one certification error, and no order is created.
        assertEquals(listOf(app.getString(R.string.error_user_certify_failed)), refusals)
        assertTrue(db.orders.all().isEmpty())
    }
}
