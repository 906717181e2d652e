/*
 * Runs one long companion application through the view model of CompanionSubmitActivity, opened
 * from the Me tab. The service, skills, voice, contact and hours are set, most of them by posting
 * bus events the form listens to. SaveInfo is then sent, and the user's companion_status must
 * become "2". Posting ChangeStopService and saving again flips is_suspend each way. Finally a
 * local companion_status of "1" hides the withdraw row and sends the companion entry to
 * CompanionCertifingActivity.
 */
package com.ixbeno.ui.companion

import android.view.View
import com.ixbeno.UserService
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.ui.withdraw.WithdrawHistoryActivity
import com.ixbeno.utils.AddContactInfo
import com.ixbeno.utils.SaveInfo
import com.ixbeno.utils.SetAvailableTime
import com.ixbeno.utils.SetSkills
import com.ixbeno.utils.SetVoice
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.meTab
import com.sudy.dating.testing.openFromMe
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ex.post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(AppTestRunner::class)
class CompanionTest {
    @Test
    fun anApplicationFromTheMeTabWithAPricedServiceVoiceAndContactMakesACompanionWhoMayCloseTheService() {
        signUp("companion@example.com")
        val main = meTab()
        val form = main.openFromMe<CompanionSubmitActivity>(R.id.companion)
        val submit = form.viewModel
        // Waits for the cached form data to load, since the later updates are applied to the model
        // built from it.
        waitUntil { submit.cacheModel != null }

        // Built without an intent, yet its save still reaches the form's view model, which the
        // next lines check.
        val select = Robolectric.buildActivity(CompanionSelectServiceActivity::class.java).setup().get()
        val voiceChat = select.findViewById<View>(R.id.voiceChat)
        val price = voiceChat.findViewById<View>(R.id.rb15mins)
        waitUntil { price.visibility == View.VISIBLE } // the server's voice prices came in
        price.performClick()
        select.findViewById<View>(R.id.save).performClick()
        waitUntil { submit.currentModel().services.isNotEmpty() }
        // The service stored is the tag of the tapped price button.
        assertEquals(listOf(price.tag), submit.currentModel().services)

        // Writes a 64-byte file so the path sent with SetVoice names a file that exists.
        val voice = File(RuntimeEnvironment.getApplication().cacheDir, "voice.aac").apply { writeBytes(ByteArray(64)) }
        SetSkills("English,", "Teacher").post()
        waitUntil { submit.currentModel().occupation == "Teacher" }
        form.findViewById<View>(R.id.language).performClick() // the skills screen opens with both: save is on
        assertTrue(Robolectric.buildActivity(CompanionSkillActivity::class.java, startedFrom<CompanionSkillActivity>(form)).setup().get().findViewById<View>(R.id.save).isEnabled)
        SetVoice(voice.path, 5).post()
        AddContactInfo(listOf(ContactInfo("1", "me@mail.com"))).post()
        SetAvailableTime(9, 18).post()
        // SaveInfo submits everything the view model has gathered from the events above.
        submit.action.onNext(SaveInfo)
        waitUntil { submit.currentModel().showDialog }
        // The signed-in user's status as held by UserService; the Me-tab checks that follow depend
        // on it.
        assertEquals("2", UserService.user?.companion_status)
        main.openFromMe<WithdrawHistoryActivity>(R.id.withdraw) // a companion now: the row shows
        main.openFromMe<CompanionSubmitActivity>(R.id.companion) // and leads to the form again

        ChangeStopService(true).post() // closing the service: no new orders
        submit.action.onNext(SaveInfo)
        // Waits both for the suspension flag and for changePauseService to clear, so the next
        // toggle starts from a settled model.
        waitUntil { UserService.user?.is_suspend == "1" && !submit.currentModel().changePauseService }
        ChangeStopService(false).post()
        submit.action.onNext(SaveInfo)
        waitUntil { UserService.user?.is_suspend == "0" && !submit.currentModel().changePauseService }

        // Changes only the local user, and the Me tab's withdraw row follows that change.
        UserService.changeUser { companion_status = "1" } // an application under review
        waitUntil { main.findViewById<View>(R.id.withdraw).visibility == View.GONE }
        main.openFromMe<CompanionCertifingActivity>(R.id.companion)
    }
}
