/*
 * Robolectric tests of the visitor, like and gift lists, run against the test server. Each test
 * signs up two members; the later sign-up is the session that acts. The actor does something to
 * the other member, such as viewing them, liking them or sending a gift. Each side's list screen
 * is then opened under the matching login, and the tests read the first row's name and the server
 * flags. Row lookup polls with layout because adapters fill asynchronously.
 */
package com.ixbeno.ui.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixbeno.ViewIds
import com.ixbeno.content.request.LikeUser
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.account.SendSugarRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.message.like.ILikeFragment
import com.ixbeno.ui.message.like.LikeActivity
import com.ixbeno.ui.message.like.LikeMeFragment
import com.ixbeno.ui.message.sugar.ReceivedSugarFragment
import com.ixbeno.ui.message.sugar.SentSugarFragment
import com.ixbeno.ui.message.sugar.SugarActivity
import com.ixbeno.ui.message.visitor.VisitorListActivity
import com.ixbeno.utils.CoinManager
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.s

@RunWith(AppTestRunner::class)
class MessageListsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun signIn(email: String) = EmailLoginRequest(null, email, "secret1").request().await()

    /**
     * Lays the list out on each poll until the row at position 0 is bound and has a username view,
     * and then returns that row.
     */
    private fun firstRow(list: RecyclerView) = list.run {
        waitUntil { layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(ViewIds.username) != null }
        findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun firstName(list: RecyclerView) = firstRow(list).findViewById<TextView>(ViewIds.username).text.trim().toString()

    /**
     * Clicking a row opens a dialog, and clicking its textMessage view is the unlock action.
     */
    private fun unlock(row: android.view.View) {
        row.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(ViewIds.textMessage).performClick()
    }

    @Test
    fun aVisitorIsUnlockedWithCoinsOnly() {
        // The second sign-up, "him", views my details while signed in, which makes him my visitor.
        // The test then switches back to me.
        val me = signUp("seen-b@example.com")
        val him = signUp("seer-d@example.com", "d")
        SudyDetailRequest(me.user_id).request().await()
        signIn("seen-b@example.com")
        SendSugarRequest(him.user_id, "1", app).request().await()
        CoinManager.fetchCoinNumber().await()
        val row = firstRow(Robolectric.buildActivity(VisitorListActivity::class.java).setup().get().recyclerView)
        val name = row.findViewById<TextView>(ViewIds.username)
        unlock(row)
        // With too few coins, the unlock opens CoinActivity, and the name keeps its mask filter.
        assertEquals(CoinActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertNotNull(name.paint.maskFilter)
        TestServer.grantCoins(me.user_id, 10)
        CoinManager.fetchCoinNumber().await()
        unlock(row)
        waitUntil { name.paint.maskFilter == null }
        // After 10 coins are granted the balance ends at "0", so the unlock spends the whole
        // balance held at that point.
        assertEquals("0", CoinManager.currentCoin)
    }

    @Test
    fun likesShowInBothListsWithTheCount() {
        val me = signUp("liked-b@example.com")
        val him = signUp("liker-d@example.com", "d")
        // Sent while signed in as "him". The ILikeFragment check that follows is also made under
        // his session.
        assertEquals("1", BaseRequest(LikeUser(me.user_id, "1")).request().await().is_like)
        val mine = Robolectric.buildActivity(LikeActivity::class.java).setup().get()
        assertEquals(me.realname, firstName(mine.supportFragmentManager.fragments.filterIsInstance<ILikeFragment>().single().recyclerView))
        signIn("liked-b@example.com")
        val screen = Robolectric.buildActivity(LikeActivity::class.java).setup().get()
        val likeMe = screen.supportFragmentManager.fragments.filterIsInstance<LikeMeFragment>().single()
        assertEquals(him.realname, firstName(likeMe.recyclerView))
        // The title is built with the like count, here "1", from the string resource.
        assertEquals(app.getString(com.sudy.dating.R.string.number_baby_liked_you, "1"),
            likeMe.view!!.findViewById<TextView>(ViewIds.text_title).text.toString())
        val db = TestServer.server.db
        // Database access is wrapped in synchronized(db) so the read does not overlap the server's
        // writes. Opening the likes list must mark every like as read.
        waitUntil { synchronized(db) { db.likes.all().all { it.s("is_read") == "1" } } }
    }

    @Test
    fun giftsShowInBothListsAndTheReceivedAreMarkedRead() {
        val her = signUp("sweet-b@example.com")
        val me = signUp("giver-d@example.com", "d")
        SendSugarRequest(her.user_id, "1", app).request().await()
        val sent = Robolectric.buildActivity(SugarActivity::class.java).setup().get().supportFragmentManager.fragments
        // Checked as the giver first. The same screen is then checked after signing in as the
        // receiver.
        assertEquals(her.realname, firstName(sent.filterIsInstance<SentSugarFragment>().single().recyclerView))
        signIn("sweet-b@example.com")
        val screen = Robolectric.buildActivity(SugarActivity::class.java).setup().get()
        val received = screen.supportFragmentManager.fragments.filterIsInstance<ReceivedSugarFragment>().single()
        assertEquals(me.realname, firstName(received.recyclerView))
        // Switching the pager to page 1 is what leads to the gift from this member being marked
        // read on the server.
        screen.findViewById<ViewPager>(ViewIds.view_pager).currentItem = 1
        val db = TestServer.server.db
        waitUntil { synchronized(db) { db.gifts.all().single { it.s("from") == me.user_id }.s("is_read") == "1" } }
    }
}
