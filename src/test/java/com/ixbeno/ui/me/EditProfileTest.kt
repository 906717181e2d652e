/*
 * Robolectric tests that drive the profile edit screens and then read back what the in-process
 * test server stored. Each test signs up a fresh member and opens EditProfileActivity through
 * editScreen. It then taps views directly and waits on the screen or the user state before
 * checking TestServer.server.db. Question answers go through a chain of three screens: edit, then
 * picker, then answer. Each screen is built from the intent the one before it started.
 */
package com.ixbeno.ui.me

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.ixbeno.UserService
import com.ixbeno.content.request.UploadAlbum
import com.ixbeno.network.upload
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
import org.robolectric.shadows.ShadowDialog
import server.list
import server.s
import java.io.File

@RunWith(AppTestRunner::class)
class EditProfileTest {
    /**
     * Both of these are getters, so every use reads the current application and the current server
     * database instead of a value captured when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = TestServer.server.db

    /**
     * Goes through the real entry point. A bare host activity calls preloadAndStart, and the test
     * awaits it so the preload finishes first. The screen is then built from the intent that call
     * started on the host.
     */
    private fun editScreen(): EditProfileActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EditProfileActivity.preloadAndStart(host).await()
        return Robolectric.buildActivity(EditProfileActivity::class.java, startedFrom<EditProfileActivity>(host)).setup().get()
    }

    /**
     * Fails if the screen does not hold exactly one EditProfileImageFragment, or if that fragment
     * has no view yet.
     */
    private fun EditProfileActivity.photos() = supportFragmentManager.fragments.filterIsInstance<EditProfileImageFragment>().single().requireView()

    /** Types [text] on the answer screen and commits it. */
    private fun AddQuestionActivity.commit(text: String) {
        // Sends a lone ACTION_UP at (1, 1) straight to the commit view rather than calling
        // performClick. waitUntil then blocks until the answer screen finishes itself, which the
        // test takes as the save having completed.
        findViewById<EditText>(R.id.id_content).setText(text)
        findViewById<View>(R.id.id_commit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        waitUntil { isFinishing }
    }

    @Test
    fun twoQuestionsAnsweredFromTheEditScreenAreSavedAndOneIsEdited() {
        val me = signUp("qa-b@example.com")
        val edit = editScreen()
        val questions = app.resources.getStringArray(R.array.questions_arr)
        for (answer in listOf("Long walks on the beach", "A quiet dinner for two")) {
            edit.findViewById<View>(R.id.addQuestionLayout).performClick()
            val pick = Robolectric.buildActivity(SelfQuestionActivity::class.java, startedFrom<SelfQuestionActivity>(edit)).setup().get()
            // The picker's list has no size until it is laid out, so no row is bound. Layout is
            // repeated on each poll until the row at position 0 exists.
            waitUntil { pick.recyclerView.layout(0, 0, 1080, 5000); pick.recyclerView.findViewHolderForAdapterPosition(0) != null }
            pick.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the first question not answered yet
            Robolectric.buildActivity(AddQuestionActivity::class.java, startedFrom<AddQuestionActivity>(pick)).setup().get().commit(answer)
            assertTrue(pick.isFinishing)
        }
        // Reopens question 0 directly, with an empty starting answer, to show that a second answer
        // to the same question replaces the first.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AddQuestionActivity.start(host, questions[0], "")
        Robolectric.buildActivity(AddQuestionActivity::class.java, startedFrom<AddQuestionActivity>(host)).setup().get().commit("Long walks in the hills")
        // The answers are keyed by question_id. The expected map therefore holds only ids "0" and
        // "1", and question 0 carries the edited text, not the first answer.
        val saved = db.users[me.user_id]!!.list("self_questions").associate { (it as Map<*, *>)["question_id"] to it["answer"] }
        assertEquals(mapOf("0" to "Long walks in the hills", "1" to "A quiet dinner for two"), saved)
    }

    @Test
    fun deletingTheAvatarWithAnotherPhotoMakesThatPhotoTheAvatar() {
        val me = signUp("avatar-b@example.com")
        // The single() call requires the upload to return exactly one photo. That photo is the one
        // expected to become the avatar.
        val photo = UploadAlbum("0").upload("img[]", listOf(File(app.cacheDir, "avatar.png"))).await().single()
        val edit = editScreen()
        // Taps the first photo slot and then picks the second entry of the MaterialDialog list it
        // opens.
        edit.photos().findViewById<View>(R.id.imgPhoto1).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().let { it.layout(0, 0, 1080, 1000); it.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        waitUntil { UserService.user?.avatar == photo.image_url }
        val user = db.users[me.user_id]!!
        // The avatar URL followed by every remaining album URL must be exactly [url, url]. So one
        // photo is left, and it is the avatar.
        assertEquals(listOf(photo.image_url, photo.image_url), listOf(user.s("avatar")) + db.photos(user).map { it.s("image_url") })
    }

    @Test
    fun deleteOnAnEmptySecretSlotRemovesNothing() {
        val me = signUp("empty-slot@example.com")
        // This is a lambda, so each call re-reads the member and their photos from the database.
        val photos = { db.photos(db.users[me.user_id]!!).map { it.s("image_url") } }
        val before = photos()
        // Taps an empty secret slot and confirms the dialog. The photo list must be unchanged
        // afterwards.
        editScreen().photos().findViewById<View>(R.id.imgSugar1).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(before, photos())
    }
}
