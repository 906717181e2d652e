/*
 * Signs up a member, grants VIP and opens PopularityActivity, then checks what the screen shows
 * from the test server's answer. It waits until the header reads 40/100 and the list holds six
 * rows. It then checks that the level reads Low and that each task row's action button matches its
 * task type. Rows are looked up by the type of their model, not by position, so their order on the
 * list does not matter.
 */
package com.ixbeno.ui.popularity

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.items.popularity.ItemPopularityModel
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class PopularityScreenTest {
    @Test
    fun theScreenShowsTheScoreItsLevelAndTheTasksAsTheServerGivesThem() {
        val me = signUp("popscreen@example.com")
        TestServer.grantVip(me.user_id, 30)
        val screen = Robolectric.buildActivity(PopularityActivity::class.java).setup().get()
        val list = screen.recyclerView
        // Finds the adapter position of the row whose model has this type and lays the list out so
        // a holder is bound there. It returns that row's action text, or null while the row is
        // unbound. When no row matches, indexOfFirst gives -1 and the holder lookup gives null, so
        // waitUntil keeps polling.
        fun action(type: String): TextView? {
            val at = screen.items.indexOfFirst { (it.currentModel() as? ItemPopularityModel)?.type == type }
            list.layout(0, 0, 1080, 5000)
            return list.findViewHolderForAdapterPosition(at)?.itemView?.findViewById(ViewIds.actionText)
        }
        // The score, the row count and the bound rows arrive separately, so all three are awaited
        // together before any assertion reads the views.
        waitUntil { screen.findViewById<TextView>(ViewIds.scoreText).text == "40/100" && screen.items.size == 6 && action("1") != null }
        assertEquals("Low", screen.findViewById<TextView>(ViewIds.levelText).text)
        // Type 1 is shown as already done, so its button must also be disabled; type 2 still
        // offers Verify and stays tappable.
        assertEquals("Done", action("1")!!.text)
        assertFalse(action("1")!!.isEnabled)
        assertEquals("Verify", action("2")!!.text)
        assertTrue(action("2")!!.isEnabled)
    }
}
