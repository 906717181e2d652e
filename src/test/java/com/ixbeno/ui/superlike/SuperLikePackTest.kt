/*
 * Tries to buy a super like pack for another member from SendSuperLikeActivity, first without
 * enough coins and then after coins are granted. The first attempt must start CoinActivity instead
 * of buying. The second must raise the super like count to 1 on the server and then locally, and
 * leave 10 coins stored on the server. MainActivity is started first so the coin mall goods and
 * the local coin count are loaded before the purchase screen opens.
 */
package com.ixbeno.ui.superlike

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.MainActivity
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.CoinManager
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
class SuperLikePackTest {
    @Test
    fun aSuperLikePackIsRefusedWithTooFewCoinsAndCreditedWhenPaid() {
        UserService.logout()
        val app = RuntimeEnvironment.getApplication()
        val db = TestServer.server.db
        // The first account is created with "d"; the second signUp leaves this other account
        // signed in as the buyer.
        val him = signUp("slp-d@example.com", "d")
        val me = signUp("slp-b@example.com")
        Robolectric.buildActivity(MainActivity::class.java).setup() // its start loads the goods and the coins
        // Both the goods list and a local coin count equal to the server's value are awaited,
        // since the purchase sheet is built from them.
        waitUntil { CoinMallItemListRequest().getOtherItems().isNotEmpty() && CoinManager.currentCoin == db.users[me.user_id]!!["coins"] }
        val intent = Intent(app, SendSuperLikeActivity::class.java).putExtra("data", him.user_id)
        val screen = Robolectric.buildActivity(SendSuperLikeActivity::class.java, intent).setup().get()
        // Send opens a sheet; the first price is picked and buy is pressed. The same steps are run
        // for both attempts.
        val buy = {
            screen.findViewById<View>(R.id.send).performClick()
            val sheet = (ShadowDialog.getLatestDialog() as MaterialDialog).view
            sheet.findViewById<View>(ViewIds.price1).performClick()
            sheet.findViewById<View>(ViewIds.buy).performClick()
        }
        buy()
        startedFrom<CoinActivity>(screen)
        TestServer.grantCoins(me.user_id, 20)
        // The local count is refreshed after the grant, so the second attempt sees the coins.
        CoinManager.fetchCoinNumber().await()
        buy()
        // The server count is checked first and then the local user's count, since the local count
        // can only follow the server.
        waitUntil { db.users[me.user_id]!!["super_like_count"] == "1" }
        waitUntil { UserService.getSuperLikeCount() == "1" }
        assertEquals("10", db.users[me.user_id]!!["coins"])
    }
}
