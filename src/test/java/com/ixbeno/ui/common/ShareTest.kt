/*
 * Checks that finishing the share task on FreeCoinActivity credits its coins. The task row of type
 * "7" is tapped, and the SociallyShareActivity it started is built from that intent. Its Facebook
 * button is then tapped, and both the client's CoinManager and the server's stored balance must
 * read 30.
 */
package com.ixbeno.ui.common

import android.Manifest
import android.view.View
import com.ixbeno.UserService
import com.ixbeno.items.coin.ItemFreeCoinModel
import com.ixbeno.ui.coin.FreeCoinActivity
import com.ixbeno.utils.CoinManager
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ShareTest {
    @Test
    fun sharingTheVotedInResultCreditsTheTasksCoins() {
        // as the system does at install (Robolectric doesn't): grants the manifest's normal permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        UserService.logout()
        val me = signUp("share@example.com")
        val tasks = Robolectric.buildActivity(FreeCoinActivity::class.java).setup().get()
        // Recomputed on each call because the task list arrives asynchronously; it is -1 until a
        // model of type "7" is present.
        fun task() = tasks.items.indexOfFirst { (it.currentModel() as? ItemFreeCoinModel)?.type == "7" }
        val list = tasks.recyclerView
        // Layout and scrolling are repeated on each poll so the row at that position gets bound,
        // since findViewHolderForAdapterPosition returns null for rows never laid out.
        waitUntil { task() >= 0 && list.run { layout(0, 0, 1080, 1920); scrollToPosition(task()); findViewHolderForAdapterPosition(task()) != null } }
        list.findViewHolderForAdapterPosition(task())!!.itemView.performClick()
        val share = Robolectric.buildActivity(SociallyShareActivity::class.java, startedFrom<SociallyShareActivity>(tasks)).setup().get()
        share.findViewById<View>(R.id.ac_socially_share_facebook).performClick()
        // Waits on the client's count first, then checks that the server store agrees with it.
        waitUntil { CoinManager.currentCoin == "30" }
        assertEquals("30", TestServer.server.db.users[me.user_id]!!["coins"])
    }
}
