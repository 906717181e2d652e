/*
 * Drives the coin screens against the test server. Helpers lay a RecyclerView out at a fixed size
 * so that rows get bound, walk a view tree, and tap the buy button of a mall item by its goods id.
 * The tests check three things. Coin pack prices come from the server, and a billing purchase
 * without the store leaves the balance untouched. A mall purchase deducts coins and appears in the
 * history. Goods that cost more than the balance open the coin screen and are bought once coins
 * arrive.
 */
package com.ixbeno.ui.coin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.items.coin.ItemCoinMallModel
import com.ixbeno.utils.CoinChanged
import com.ixbeno.utils.CoinManager
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ex.RxBusUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class CoinScreensTest {
    /**
     * A getter, so each use reads the database of the server currently running.
     */
    private val db get() = TestServer.server.db

    /**
     * Depth-first, with the view itself first and then each child's subtree in child order. A view
     * that is not a ViewGroup ends its branch.
     */
    private fun View.tree(): Sequence<View> =
        sequenceOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

    /**
     * Laying out at 1080 by 5000 and scrolling to the position lets a holder for that position be
     * bound. It returns null while the row is not bound, which callers wait on.
     */
    private fun RecyclerView.row(at: Int): View? { layout(0, 0, 1080, 5000); scrollToPosition(at); return findViewHolderForAdapterPosition(at)?.itemView }

    private fun CoinMallActivity.buy(goods: String) {
        // A lambda rather than a value, because the items arrive after the screen opens and the
        // index must be looked up again on each check.
        val at = { items.indexOfFirst { (it.currentModel() as? ItemCoinMallModel)?.id == goods } }
        waitUntil { at() >= 0 && recyclerView.row(at()) != null }
        recyclerView.row(at())!!.findViewById<View>(ViewIds.buy).performClick()
    }

    @Test
    fun theCoinScreenShowsTheServersPricesAndACoinPackBoughtThroughBillingStaysUnpaid() {
        val me = signUp("coinpacks@example.com")
        val screen = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        // The server is expected to offer three packs, and row 1 is the one checked below.
        waitUntil { screen.items.size == 3 && screen.recyclerView.row(1) != null }
        val row = screen.recyclerView.row(1)!!
        assertEquals("300 coins", row.findViewById<TextView>(ViewIds.coins).text)
        assertEquals("10% off ", row.findViewById<TextView>(ViewIds.off).text)
        // Clicking the price starts the purchase. The dialog that follows must contain the
        // no_google_play string.
        row.findViewById<TextView>(ViewIds.price).apply { assertEquals("12.99", text) }.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.tree().mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(screen.getString(R.string.no_google_play) in texts)
        // Both the server row and a fresh fetch still show 10, the sign-up balance, so the pack
        // was not credited.
        assertEquals("10", db.users[me.user_id]!!["coins"])
        assertEquals("10", CoinManager.fetchCoinNumber().await().coins_count)
    }

    @Test
    fun goodsBoughtOnTheMallScreenAreCountedAndListedInTheHistory() {
        val me = signUp("mallbuyer@example.com")
        // 10 from sign-up plus 20 gives 30. The fetch loads that into CoinManager before the mall
        // opens.
        TestServer.grantCoins(me.user_id, 20)
        CoinManager.fetchCoinNumber().await()
        val mall = Robolectric.buildActivity(CoinMallActivity::class.java).setup().get()
        mall.buy("5")
        waitUntil { UserService.getSuperLikeCount() == "1" }
        // Goods "5" left 10 of 30 both locally and on the server, so it cost 20 and added one
        // super like.
        assertEquals("10", CoinManager.currentCoin)
        assertEquals("10", db.users[me.user_id]!!["coins"])
        mall.findViewById<View>(ViewIds.mallHistory).performClick()
        // The history screen is built from the intent the mall started, so it opens with whatever
        // the mall passed.
        val history = Robolectric.buildActivity(CoinMallHistoryActivity::class.java, startedFrom<CoinMallHistoryActivity>(mall)).setup().get()
        waitUntil { history.items.size == 1 && history.recyclerView.row(0) != null }
        assertEquals("1 super like", history.recyclerView.row(0)!!.findViewById<TextView>(ViewIds.title).text)
    }

    @Test
    fun goodsCostingMoreThanTheBalanceOpenTheCoinScreenAndAreBoughtOnceCoinsArrive() {
        val me = signUp("mallshort@example.com")
        // The new member holds only the sign-up 10, which is less than goods "1" costs, so the
        // purchase sends the member to the coin screen.
        CoinManager.fetchCoinNumber().await()
        val changes = mutableListOf<CoinChanged>()
        // Records every CoinChanged posted on the bus, so the test can tell when the coin screen
        // has read its balance.
        val watch = RxBusUtils.toObservable(CoinChanged::class.java).subscribe { changes += it }
        val mall = Robolectric.buildActivity(CoinMallActivity::class.java).setup().get()
        mall.buy("1")
        val coins = Robolectric.buildActivity(CoinActivity::class.java, startedFrom<CoinActivity>(mall)).setup().get()
        waitUntil { changes.size == 1 } // the screen's own balance read
        TestServer.grantCoins(me.user_id, 40)
        UserService.refreshCoin() // as a confirmed purchase does
        // After 40 arrives, the balance is 10 + 40 = 50 and the pending goods are bought. The
        // server ends at 20, so they cost 30, message_count reaches 10, and the coin screen
        // closes.
        waitUntil { db.users[me.user_id]!!["message_count"] == "10" && coins.isFinishing }
        // The coin screen's animation text shows the amount credited.
        assertEquals("+40", coins.findViewById<TextView>(R.id.fm_get_coins_anim_text).text)
        assertEquals("20", db.users[me.user_id]!!["coins"])
        // Ends the bus subscription so it does not keep collecting into later tests.
        watch.dispose()
    }
}
