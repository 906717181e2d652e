/*
 * Posts a moment from a hashtag page and checks that it lands under that hashtag. The member's
 * state is loaded first, then the topic page opens with "#Travel" and topic id "2". The post
 * screen is built from the intent the page starts, and the text is typed and submitted. The server
 * must then hold a moment with topic id "2", and a fresh topic page must list its text.
 */
package com.ixbeno.ui.common

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.ixbeno.UserService
import com.ixbeno.items.moments.ItemMomentsModel
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem

@RunWith(AppTestRunner::class)
class HashtagTest {
    @Test
    fun aMomentPostedFromAHashtagPageShowsInThatHashtagsMoments() {
        val app = RuntimeEnvironment.getApplication()
        UserService.logout()
        signUp("tag@example.com")
        UserService.requestStateInfo().await()
        // as a topic of the Find tab's moments opens its page (ItemTopicView)
        val topic = Intent(app, UserMomentsActivity::class.java).putExtra("data", "").putExtra("data1", "#Travel").putExtra("data2", "2")
        val page = Robolectric.buildActivity(UserMomentsActivity::class.java, topic).setup().get()
        waitUntil { page.findViewById<View>(R.id.myPostLayout).hasOnClickListeners() } // the topic list came in: posting keeps the topic
        page.findViewById<View>(R.id.myPostLayout).performClick()
        val post = Robolectric.buildActivity(PostMomentsActivity::class.java, startedFrom<PostMomentsActivity>(page)).setup().get()
        post.findViewById<EditText>(R.id.ac_post_moment_edit).setText("Off to Lisbon")
        post.onOptionsItemSelected(RoboMenuItem(R.id.menu_ac_edit_info_photo_submit))
        waitUntil { TestServer.server.db.moments.first { it["topic_id"] == "2" } != null }
        // A second page built from the same intent loads the topic's moments afresh, so the new
        // post must come back from the server.
        val again = Robolectric.buildActivity(UserMomentsActivity::class.java, topic).setup().get()
        waitUntil { again.items.any { (it.currentModel() as? ItemMomentsModel)?.content == "Off to Lisbon" } }
    }
}
