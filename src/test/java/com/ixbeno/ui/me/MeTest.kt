/*
 * Robolectric tests for the Me tab and profile data, run against the test server. One test drives
 * MainActivity's tab and its verify entry. One drives EditTextActivity through a ProfileUpdater
 * and checks that the new name reaches both UserService and the server. The other two call request
 * classes directly and read the result back through detail or optional-info requests, with no
 * screen involved.
 */
package com.ixbeno.ui.me

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.AddSelfQuestion
import com.ixbeno.content.request.GetUserOptionalInfo
import com.ixbeno.content.request.UpdateContactInfo
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.account.LoginFlow
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.verify.BeautyVerifyActivity
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theMeTabShowsTheMemberAndOpensThePhotoVerification() {
        signUp("metab@example.com")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId switches the bottom navigation the same way a tap on the Me tab
        // would.
        main.findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabMe
        // The expected name "metab" is the local part of the sign-up email, and the test relies on
        // signUp naming the member that way.
        waitUntil { main.findViewById<TextView>(ViewIds.name)?.text == "metab" }
        // Earlier launches are dropped, so nextStartedActivity afterwards can only be the one
        // started by the verify click.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(ViewIds.verifyLayout).performClick()
        assertEquals(BeautyVerifyActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun aNameTypedInTheEditScreenIsSavedOnTheServerAndInUserService() {
        val me = signUp("editname@example.com")
        // The first element of the list is a pair of profile and detail, and both feed the
        // UpdateInfo the updater is built from.
        val (profile, detail) = UserDetailRequest(me.user_id).requestList().await().first()
        val updater = ProfileUpdater(UpdateInfo(profile, detail))
        updater.currentModel()
        // The extras pick the field to edit ("name") and give the current real name as the
        // starting text.
        val intent = Intent(app, EditTextActivity::class.java).putExtra("data", "name").putExtra("data1", profile.realname)
        val screen = Robolectric.buildActivity(EditTextActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(ViewIds.editText).setText("Annabel")
        shadowOf(screen).clickMenuItem(R.id.menu_ac_change_info_save)
        // The save click is done only once the updater's model carries the new name.
        waitUntil { updater.currentModel().realname == "Annabel" }
        // The updated model is sent to the server, and the member then logs in again. This step is
        // what the UserService check on the next line depends on.
        updater.currentModel().request().flatMap { LoginFlow().login() }.await()
        assertEquals("Annabel", UserService.user?.realname)
        // The name is read back through a fresh detail request, so it must come from the server
        // rather than from local state.
        assertEquals("Annabel", UserDetailRequest(me.user_id).requestList().await().first().first.realname)
    }

    @Test
    fun anAnsweredQuestionIsKeptOnTheProfile() {
        signUp("answers@example.com")
        AddSelfQuestion(listOf(SelfQuestion("2", "Hiking on the weekend"))).request(true).await()
        val answers = GetUserOptionalInfo().request().await().self_questions.orEmpty()
        // Only the question_id and answer pairs are compared, and the list must hold exactly the
        // one answer sent.
        assertEquals(listOf("2" to "Hiking on the weekend"), answers.map { it.question_id to it.answer })
    }

    @Test
    fun contactInfoIsSavedOnTheProfile() {
        val me = signUp("contacts@example.com")
        UpdateContactInfo(listOf(ContactInfo("1", "me@mail.com"))).request().await()
        val detail = UserDetailRequest(me.user_id).requestList().await().first().second
        // The contact list in the detail must hold exactly the one content string saved above.
        assertEquals(listOf("me@mail.com"), detail.contact_info.map { it.contact_info_content })
    }
}
