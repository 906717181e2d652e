/*
 * Robolectric tests for posting meetups, run against the test server. The first test posts from
 * MyMeetupActivity and finds the post in the server's meetups. It then finds the post on the
 * MainActivity board and deletes it from the own-list screen. The second test posts with a mocked
 * location and checks which city is stored. Both tests advance the main looper by hand and poll
 * with waitUntil, because lists and the create button update asynchronously.
 */
package com.ixbeno.ui.meetup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.items.meetup.ItemMeetupModel
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.location.LocationHelper
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.location.LocationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class MeetupScreensTest {
    /**
     * Depth-first walk that lists each fragment before its children, so fragments nested at any
     * depth under a tab can be searched.
     */
    private fun Fragment.tree(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.tree() }
    /**
     * Keeps only the meetup rows of the activity's items and drops any other model types in the
     * list.
     */
    private fun MyMeetupActivity.rows() = items.map { it.currentModel() }.filterIsInstance<ItemMeetupModel>()
    /**
     * Each poll advances the main looper by 200 ms of scheduled work and then checks the static
     * create-enabled flag.
     */
    private fun ready() = waitUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); MyMeetupActivity.isCreateEnabled() }

    @Test
    fun aMeetupPostedFromMyMeetupsShowsOnTheBoardAndThereAndIsDeletedThere() {
        val me = signUp("meetup-b@example.com")
        val mine = Robolectric.buildActivity(MyMeetupActivity::class.java).setup().get()
        ready()
        mine.findViewById<View>(R.id.tvCreate).performClick()
        val types = (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<RecyclerView>(R.id.meetupTypeList)
        types.layout(0, 0, 1080, 2000)
        // The type picker must list six entries, and position 1 is chosen. The server stores that
        // choice as board_type "2", as the assertion below shows.
        assertEquals(6, types.childCount)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val posting = startedFrom<PostMeetupActivity>(mine)
        val post = Robolectric.buildActivity(PostMeetupActivity::class.java, posting).setup().get()
        post.findViewById<EditText>(R.id.input).setText("Dinner by the sea")
        post.findViewById<View>(R.id.done).performClick()
        waitUntil { post.isFinishing }
        assertEquals("2", TestServer.server.db.meetups.first { it["user_id"] == me.user_id }!!["board_type"])

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabMoments
        waitUntil {
            val board = main.supportFragmentManager.fragments.flatMap { it.tree() }.filterIsInstance<MeetupFragment>().firstOrNull()
            // The board loads by itself, so the poll retries until some meetup row on it has the
            // posted text.
            board?.items.orEmpty().any { (it.currentModel() as? ItemMeetupModel)?.content == "Dinner by the sea" }
        }

        // Hands MyMeetupActivity the RESULT_OK from the post screen it launched. The poll that
        // follows waits for the list to show exactly that one post.
        shadowOf(mine).receiveResult(posting, Activity.RESULT_OK, null) // the post screen's result
        waitUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); mine.rows().map { it.content } == listOf("Dinner by the sea") }
        // The create flag is awaited again so the screen has settled before the delete is tapped.
        ready()
        val list = mine.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.layout(0, 0, 1080, 2000); list.findViewHolderForAdapterPosition(0) != null }
        // Deletes the first row and confirms with the dialog's positive button. Both the on-screen
        // list and the server's meetups for this member must end up empty.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); mine.rows().isEmpty() }
        assertTrue(TestServer.server.db.meetups.filter { it["user_id"] == me.user_id }.isEmpty())
    }

    @Test
    fun aMeetupPostedWhereTheLocationHasNoPlaceNameTakesTheMembersCity() {
        val me = signUp("meetup-gps@example.com")
        val app = RuntimeEnvironment.getApplication()
        // The location permissions and an enabled GPS provider are needed before the post screen
        // uses the location set on the next line.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        LocationHelper.setLocation(LocationModel(34.05, -118.24)) // the geocoder here names no place
        // Opens the post screen directly, with "0" as its data extra.
        val post = Robolectric.buildActivity(PostMeetupActivity::class.java, Intent(app, PostMeetupActivity::class.java).putExtra("data", "0")).setup().get()
        post.findViewById<EditText>(R.id.input).setText("Coffee nearby")
        post.findViewById<View>(R.id.done).performClick()
        waitUntil { post.isFinishing }
        val db = TestServer.server.db
        // The meetup's city must equal the city stored on the member's own record.
        assertEquals(db.users[me.user_id]!!["city"], db.meetups.first { it["user_id"] == me.user_id }!!["city"])
    }
}
