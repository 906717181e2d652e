/*
 * Drives the profile's message button through the purchase dialog. The first buy sends the user to
 * CoinActivity. After the test server grants coins, a second buy adds a text pack and closes the
 * dialog. The waits sync on three things: the cheapest goods item, a coin balance that matches the
 * server's database, and the loaded profile list.
 */
package com.ixbeno.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.ConsumeManager
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MessagePackTest {
    @Test
    fun aTextPackOfferedOnTheProfileNeedsCoinsAndIsBoughtOnceTheyArrive() {
        // Clears any signed-in user left over from an earlier test.
        UserService.logout()
        val app = RuntimeEnvironment.getApplication()
        val him = signUp("pack-d@example.com", "d")
        val me = signUp("pack-b@example.com")
        Robolectric.buildActivity(MainActivity::class.java).setup() // its start loads the goods and the coins
        // Buying needs both the goods item and the coin balance, so the test waits until both have
        // been loaded.
        waitUntil { CoinMallItemListRequest().cheapestMessageItem.goods_id == "1" && CoinManager.currentCoin == TestServer.server.db.users[me.user_id]!!["coins"] }
        val intent = Intent(app, UserProfileActivity::class.java).putExtra("data", him.user_id)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        // Waits for the profile list to load before using its message button.
        waitUntil { profile.recyclerView.adapter!!.itemCount > 3 }
        profile.findViewById<View>(ViewIds.message).performClick()
        val offer = ShadowDialog.getLatestDialog()
        val buy = offer.findViewById<TextView>(R.id.verify)
        assertEquals(app.getString(R.string.get_text_messages), buy.text)
        buy.performClick()
        // The goods id "1" checked earlier is passed to the coin screen as data2.
        assertEquals("1", startedFrom<CoinActivity>(profile).getStringExtra("data2"))
        TestServer.grantCoins(me.user_id, 20)
        // Refreshes the local balance so the second click sees the granted coins.
        CoinManager.fetchCoinNumber().await()
        buy.performClick()
        waitUntil { ConsumeManager.remainMessageCount == 10 && !offer.isShowing }
        // A balance of "0" means the purchase used all the coins held after the grant.
        assertEquals("0", CoinManager.currentCoin)
    }
}
