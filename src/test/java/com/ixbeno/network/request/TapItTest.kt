/*
 * Checks the card list against the test server. A like is recorded on the server and also takes
 * the liked member out of the cached cards. A saved filter reloads the cards tab with only the
 * members inside its age range and distance. The filter test writes the members' birthdays and
 * coordinates straight into the server's user table, places the device near them through
 * LocationHelper, and drives MainActivity and TapitFilterActivity.
 */
package com.ixbeno.network.request

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.items.tapit.ItemTapItModel
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.tapit.TapitFilterActivity
import com.ixbeno.ui.tapit.TapitFragment
import com.ixbeno.utils.location.LocationHelper
import com.torririx.base.location.LocationModel
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class TapItTest {
    @Test
    fun theCardsShowOtherMembersAndALikeIsRecorded() {
        val other = signUp("card@example.com", "d")
        val me = signUp("swiper@example.com")
        val request = TapItListRequest()
        assertTrue(other.user_id in request.requestList(true).await().map { it.user_id })
        request.updateLike(other.user_id, true)
        // updateLike does not return a result to wait on, so the test polls the server's like
        // record.
        waitUntil { TestServer.server.db.likes(me.user_id, other.user_id) }
        // The liked member must be gone from the cached cards.
        assertTrue(request.readCache().none { it.user_id == other.user_id })
    }

    @Test
    fun aSavedFilterReloadsTheCardsWithOnlyTheMembersOfItsAgesAndDistance() {
        val db = TestServer.server.db
        // a member of 31 and one of 62 in Los Angeles, one of 31 in Las Vegas (370 km); I am in Los Angeles
        val members = listOf(Triple("in-d", 31, "34.05,-118.24"), Triple("old-d", 62, "34.05,-118.24"), Triple("far-d", 31, "36.17,-115.14")).map { (name, age, place) ->
            signUp("$name@example.com", "d").user_id.also { db.users[it]!!.putAll(mapOf("latitude" to place.substringBefore(','),
                "longitude" to place.substringAfter(','), "birthday_timestamp" to "${System.currentTimeMillis() / 1000 - age * 31557600L - 86400}")) }
        }
        signUp("filterer@example.com")
        // Places me close to the two Los Angeles members.
        LocationHelper.setLocation(LocationModel(34.06, -118.24))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabCards
        // The cards fragment is found by the tag built from its tab id.
        val cards = main.supportFragmentManager.findFragmentByTag("tab${R.id.tabCards}") as TapitFragment
        // Reads the member ids of the cards loaded now.
        val shown = { cards.items.mapNotNull { (it.currentModel() as? ItemTapItModel)?.id }.toSet() }
        // Before filtering, all three members show and no one else does.
        waitUntil { shown() == members.toSet() }
        val filter = Robolectric.buildActivity(TapitFilterActivity::class.java).setup().get()
        filter.onFirstProgressChanged(7); filter.onSecondProgressChanged(22); filter.onProgressChanged(30) // 25-40, 310 km
        shadowOf(filter).clickMenuItem(R.id.menu_ac_edit_info_photo_submit)
        // Runs main-looper tasks posted up to 300 ms ahead, so work that the save posts with a
        // delay runs before the wait.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // Only the 31-year-old in Los Angeles should remain. The 62-year-old is outside 25-40, and
        // the Las Vegas member is beyond 310 km.
        waitUntil { shown() == setOf(members[0]) }
    }
}
