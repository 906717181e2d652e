/*
 * Opens UserProfileActivity on other members and checks what its actions do on the test server.
 * The tests cover likes and super likes from the cards, a match, blocking, a paid contact reveal,
 * the message button, and the invitation page after the photos. Each test signs up its members and
 * acts under whichever session the last sign-up or EmailLoginRequest left.
 */
package com.ixbeno.ui.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.LikeUser
import com.ixbeno.content.request.UpdateContactInfo
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.isEnabled
import com.ixbeno.items.tapit.match.MatchActivity
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.message.ConversationActivity
import com.ixbeno.ui.superlike.SendSuperLikeActivity
import com.ixbeno.utils.location.LocationHelper
import com.torririx.base.location.LocationModel
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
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

@RunWith(AppTestRunner::class)
class ProfileTest {
    /**
     * A getter, so each read returns the running application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = TestServer.server.db
    /**
     * Depth-first view walk, with the view itself first. It is used to find views by id or text
     * inside dialogs and the photo pager.
     */
    private fun View.tree(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

    /**
     * Builds the profile from the member id and the from-cards flag. It waits until the laid-out
     * list holds more than three items, which the test takes as the loaded profile.
     */
    private fun open(userId: String, fromTapit: Boolean = false): UserProfileActivity {
        val intent = Intent(app, UserProfileActivity::class.java).putExtra("data", userId).putExtra("data1", fromTapit)
        val screen = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        waitUntil { screen.recyclerView.layout(0, 0, 1080, 5000); screen.recyclerView.adapter!!.itemCount > 3 }
        // Drops activities started while the profile loaded, so nextStartedActivity later returns
        // the one the tested click starts.
        shadowOf(app).clearNextStartedActivities()
        return screen
    }

    /**
     * The newest dialog cast to MaterialDialog. The cast throws if the newest dialog is of another
     * kind.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Opens the profile as from the cards after the cards tab is selected on the main screen.
     */
    @Test
    fun aLikeFromTheCardProfileIsRecordedAndASuperLikeWithoutAnyOffersToBuySome() {
        val him = signUp("like-d@example.com", "d")
        val me = signUp("like-b@example.com")
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabCards
        val profile = open(him.user_id, true)
        profile.findViewById<View>(ViewIds.superLike).performClick()
        // The super like click starts SendSuperLikeActivity, and that screen is built from the
        // intent it produced.
        val next = shadowOf(profile).nextStartedActivity
        val superLike = Robolectric.buildActivity(SendSuperLikeActivity::class.java, next).setup().get()
        superLike.findViewById<EditText>(R.id.content).setText("You look great")
        superLike.findViewById<View>(R.id.send).performClick()
        // The new member holds no super likes, so sending raises a dialog and no super like row
        // reaches the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(db.likes.filter { it["super"] == "1" }.isEmpty())

        // A plain like must be recorded from me to him, and the profile closes after it.
        profile.findViewById<View>(ViewIds.like).performClick()
        waitUntil { db.likes(me.user_id, him.user_id) }
        assertTrue(profile.isFinishing)
    }

    @Test
    fun likingTheCardOfAMemberWhoLikedMeOpensTheMatchScreen() {
        LocationHelper.setLocation(LocationModel(34.05, -118.24)) // both within the cards' distance
        val me = signUp("match-b@example.com")
        val him = signUp("match-d@example.com", "d")
        // He likes me first while his session is current. The test then signs back in as me, so my
        // like completes the pair.
        LikeUser(me.user_id, "1").request().await()
        EmailLoginRequest(null, "match-b@example.com", "secret1").request().await()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabCards
        val cards = { main.supportFragmentManager.findFragmentByTag("tab${R.id.tabCards}")?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // Waits until the cards fragment has loaded at least one card before liking from the
        // profile.
        waitUntil { (cards()?.adapter?.itemCount ?: 0) > 0 }
        open(him.user_id, true).findViewById<View>(ViewIds.like).performClick()
        // The match screen is started from the main screen and carries his id as "data".
        assertEquals(him.user_id, startedFrom<MatchActivity>(main).getStringExtra("data"))
    }

    @Test
    fun aMemberBlockedFromTheProfileIsBlockedOnTheServer() {
        val him = signUp("blk-d@example.com", "d")
        val me = signUp("blk-b@example.com")
        val profile = open(him.user_id)
        // The options dialog opens here. Its first row and then the positive button block him, and
        // the profile closes after that.
        profile.findViewById<View>(ViewIds.editBtn).performClick()
        dialog().getRecyclerView().let { it.layout(0, 0, 1080, 1000); it.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { profile.isFinishing }
        assertTrue(db.blocked(me.user_id, him.user_id))
    }

    @Test
    fun theContactCostsCoinsOnceTheFreeViewsAreUsed() {
        val him = signUp("ct-b@example.com")
        // Her contact is saved while her session is current, as a single entry of type "1".
        UpdateContactInfo(listOf(ContactInfo("1", "her@mail.com"))).request().await()
        val me = signUp("ct-d@example.com", "d")
        // Granted VIP and signed back in. The state is loaded before and after the used free views
        // are set to 3, so the app sees none left.
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "ct-d@example.com", "secret1").request().await()
        UserService.requestStateInfo().await()
        db.users[me.user_id]!!["contact_views_used"] = "3" // today's free views are used up
        UserService.requestStateInfo().await()
        val profile = open(him.user_id)
        // Each attempt taps the contact row and confirms the dialog that follows.
        val contact = { profile.findViewById<View>(ViewIds.contactLayout).performClick(); dialog().getActionButton(WhichButton.POSITIVE).performClick() }
        contact()
        // With only the sign-up coins, the first attempt opens CoinActivity instead of revealing
        // the contact.
        waitUntil { shadowOf(profile).nextStartedActivity?.component?.className == CoinActivity::class.java.name }
        // After 50 more coins, the second attempt shows the address in a dialog, and the server
        // records the contact as unlocked.
        TestServer.grantCoins(me.user_id, 50)
        contact()
        waitUntil { ShadowDialog.getLatestDialog().window!!.decorView.tree().any { (it as? TextView)?.text == "her@mail.com" } }
        assertTrue(db.unlocked(me.user_id, him.user_id, "contact"))
    }

    @Test
    fun theMessageButtonOpensTheChat() {
        val him = signUp("msg-b@example.com")
        val me = signUp("msg-d@example.com", "d")
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "msg-d@example.com", "secret1").request().await()
        isEnabled = true // as the authorization dialog's "I agree" does
        val profile = open(him.user_id)
        profile.findViewById<View>(ViewIds.message).performClick()
        // resolveActivity maps the started intent to its target activity, so the chat is matched
        // by class name even if the intent was not explicit.
        val chat = app.packageManager.resolveActivity(shadowOf(profile).nextStartedActivity, 0)!!
        isEnabled = false // the chat stays unconnected for the tests that follow
        assertEquals(ConversationActivity::class.java.name, chat.activityInfo.name)
    }

    @Test
    fun inviteOnAnUnverifiedMembersPhotosOpensTheInvitationForACertifiedVipDaddy() {
        val her = signUp("inv-b@example.com")
        val me = signUp("inv-d@example.com", "d") // certified: the sign-up avatar passes the review
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "inv-d@example.com", "secret1").request().await()
        // Row 0 of the profile list holds the photo pager.
        val pager = open(her.user_id).recyclerView.getChildAt(0).findViewById<ViewPager>(ViewIds.pager)
        pager.currentItem = pager.adapter!!.count - 1 // the invitation page follows the photos
        // Laying the pager out lets isShown pick the invite action on the current page, not on one
        // of the pages beside it.
        pager.layout(0, 0, 1080, 1080)
        pager.tree().first { it.id == ViewIds.inviteAction && it.isShown }.performClick()
        // The invitation counts as open once a dialog shows an enabled invite button.
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.tree()?.any { it.id == ViewIds.inviteButton && it.isEnabled } == true }
    }

    @Test
    fun theInvitationOnAnUnverifiedDaddysPhotosAsksForIncomeVerification() {
        val him = signUp("inc-d@example.com", "d")
        val me = signUp("inc-b@example.com") // certified: the sign-up avatar passes the review
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "inc-b@example.com", "secret1").request().await()
        val pager = open(him.user_id).recyclerView.getChildAt(0).findViewById<ViewPager>(ViewIds.pager)
        pager.currentItem = pager.adapter!!.count - 1
        pager.layout(0, 0, 1080, 1080)
        pager.tree().first { it.id == ViewIds.inviteAction && it.isShown }.performClick()
        // The tip text is read from resources, so the check follows the string in whatever locale
        // the test runs.
        val tip = app.getString(R.string.invite_members_to_upload_proof_of_income_to_get_income_verification)
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.tree()?.any { it.id == ViewIds.verifyTip && (it as TextView).text == tip } == true }
    }
}
