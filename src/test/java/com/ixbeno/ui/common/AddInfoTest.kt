/*
 * Walks the extra-information wizard that follows sign-up and checks what reaches the server.
 * MainActivity is launched with the register flag, and the wizard is built from the intent it
 * starts. Three pages are filled by tapping tag views and picking from a dialog list. The server
 * row must then hold the children_arr entry at index 1, plus the Translator values at the chosen
 * indexes for live status, looking for and smoking.
 */
package com.ixbeno.ui.common

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.ixbeno.UserService
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.Translator
import com.ixbeno.widgets.TagGroup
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
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class AddInfoTest {
    @Test
    fun theExtraInfoFilledAfterSignUpIsSavedOnTheServer() {
        UserService.logout()
        val me = signUp("info@example.com")
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("data", MainActivity.register)).setup().get()
        val wizard = Robolectric.buildActivity(AddInfoActivity::class.java, startedFrom<AddInfoActivity>(main)).setup().get()
        // Taps the tag at index i of the TagGroup with the given id.
        val tag = { id: Int, i: Int -> wizard.findViewById<TagGroup>(id).getTagView(i).performClick() }
        tag(R.id.liveStatus, 1)
        tag(R.id.lookingFor, 0)
        val next = wizard.findViewById<View>(R.id.next)
        next.performClick()
        // Zeroing lastClickTime after a page change keeps the wizard from treating the next click
        // as coming too soon after this one.
        wizard.lastClickTime = 0
        wizard.findViewById<View>(R.id.childrenLayout).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().let {
            // The dialog list is laid out so its holders are bound. Position 1 is the children_arr
            // entry at index 1, which is checked on the server below.
            it.layout(0, 0, 1080, 1000); it.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        next.performClick()
        wizard.lastClickTime = 0
        tag(R.id.smoking, 0)
        next.performClick()
        waitUntil { wizard.isFinishing }
        val u = TestServer.server.db.users[me.user_id]!!
        assertEquals(app.resources.getStringArray(R.array.children_arr)[1], u["children_count"])
        assertEquals(listOf(Translator.liveStatus[1], Translator.lookingFor[0], Translator.smoking[0]), listOf(u["live_status"], u["looking_for"], u["smoking"]))
    }
}
