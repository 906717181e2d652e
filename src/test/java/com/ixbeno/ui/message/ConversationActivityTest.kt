/*
 * Robolectric tests of RongIM chat through ConversationActivity and ConversationFragmentEx. In
 * each test the member is signed in, IMUtil is initialised and connected, and then startPrivate
 * opens the chat. The activity is built from the intent that call started. The test finds the
 * RongExtension input bar in the fragment's view tree, types a message, and presses the bar's Send
 * button. It then checks either the fragment's message count or the refusal dialog that appears in
 * place of a message.
 */
package com.ixbeno.ui.message

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ixbeno.UserService
import com.ixbeno.isEnabled
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.utils.rong.IMUtil
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import io.rong.imkit.RongExtension
import io.rong.imlib.RongIMClient
import io.rong.message.TextMessage
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ConversationActivityTest {
    /**
     * Lazy pre-order walk over a view and all its descendants. It is used to find the input bar
     * and its Send button without knowing their ids.
     */
    private fun View.tree(): Sequence<View> =
            sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

    @Test
    fun aTextSentInTheChatShowsInTheConversationAndTheList() {
        val app = RuntimeEnvironment.getApplication()
        val other = signUp("chat-to@example.com")
        // The sender signs up with type "d" and is granted 30 days of VIP. Logging in again right
        // after this fetches the member state that now includes the VIP grant.
        val me = signUp("chat-from@example.com", "d")
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "chat-from@example.com", "secret1").request().await()
        isEnabled = true // as the authorization dialog's "I agree" does
        IMUtil.init(app)
        // The chat connection must succeed before any message is sent.
        assertTrue(IMUtil.connectIfLoggedIn().await())

        // Clears earlier launches so that nextStartedActivity is the conversation screen that
        // startPrivate starts.
        shadowOf(app).clearNextStartedActivities()
        IMUtil.startPrivate(app, other.user_id, other.realname)
        val screen = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val chat = screen.supportFragmentManager.findFragmentById(R.id.conversation) as ConversationFragmentEx
        val bar = chat.requireView().tree().filterIsInstance<RongExtension>().first()
        bar.inputEditText.setText("Hi there")
        bar.tree().filterIsInstance<Button>().first { it.text == "Send" }.performClick()
        // Waits until the sent text shows as one message in the fragment's adapter.
        waitUntil { chat.messageAdapter.count == 1 }

        // The client must hold exactly one conversation, aimed at the other member, whose latest
        // message is the text just sent.
        val conversation = RongIMClient.getInstance().conversationList.single()
        assertEquals(other.user_id, conversation.targetId)
        assertEquals("Hi there", (conversation.latestMessage as TextMessage).content)
    }

    @Test
    fun aMemberWithoutTheRightToMessageIsOfferedTheUnlockDialogUntilMadeVip() {
        val app = RuntimeEnvironment.getApplication()
        val other = signUp("locked-to@example.com")
        UserService.logout() // the app connects to chat as each member signs in
        isEnabled = true
        IMUtil.init(app)
        val me = signUp("locked-from@example.com", "d")
        // Initialising before the sign-up lets that sign-up trigger the chat connection. The test
        // waits until the client is connected as this member.
        waitUntil { RongIMClient.getInstance().run { currentUserId == me.user_id && currentConnectionStatus == RongIMClient.ConnectionStatus.CONNECTED } }

        shadowOf(app).clearNextStartedActivities()
        IMUtil.startPrivate(app, other.user_id, other.realname)
        val screen = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val chat = screen.supportFragmentManager.findFragmentById(R.id.conversation) as ConversationFragmentEx
        val bar = chat.requireView().tree().filterIsInstance<RongExtension>().first()
        val send = bar.tree().filterIsInstance<Button>().first { it.text == "Send" }
        bar.inputEditText.setText("Hi there")
        send.performClick()
        // The send is refused by a dialog, not by an error. The adapter count of 0 shows that
        // nothing was added to the chat.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val refusal = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.get_text_messages), refusal.findViewById<TextView>(R.id.textMessage).text.toString())
        assertEquals(0, chat.messageAdapter.count)
        refusal.dismiss()

        // After the VIP grant and a fresh login, the same bar and button are used again, and this
        // time the message goes through.
        TestServer.grantVip(me.user_id, 30)
        EmailLoginRequest(null, "locked-from@example.com", "secret1").request().await()
        bar.inputEditText.setText("Hi there")
        send.performClick()
        waitUntil { chat.messageAdapter.count == 1 }
    }
}
