/*
 * Posts a moment with one photo and a venue from the member's own moments page, then deletes it
 * there. Camera and storage permissions are granted, and the post button opens the picker, whose
 * callback is answered with a small PNG written to the cache. The post screen is built from the
 * intent the page started, and the venue arrives as an LBSSelected on the bus. After submit, the
 * server must hold the venue and one image, and the page must list the moment. Confirming delete
 * from the row's menu must empty the page and mark the server row deleted.
 */
package com.ixbeno.ui.common

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.utils.LBSSelected
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.picker.ImagePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.list
import server.s
import java.io.File

@RunWith(AppTestRunner::class)
class PostMomentsTest {
    /**
     * A getter, so each read returns the running application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keeps only the rows whose models are moments, dropping any other kind the page lists.
     */
    private fun UserMomentsActivity.rows() = items.map { it.currentModel() }.filterIsInstance<ItemMomentsModel>()

    @Test
    fun aMomentPostedWithAPhotoAndPlaceShowsInMyMomentsAndDeletingItThereRemovesIt() {
        val me = signUp("post-b@example.com")
        UserService.requestStateInfo().await()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, UserMomentsActivity::class.java).putExtra("data", me.user_id)
        val mine = Robolectric.buildActivity(UserMomentsActivity::class.java, intent).setup().get()
        mine.findViewById<View>(R.id.myPostLayout).performClick()
        // Writes a real 40 by 30 PNG, so the one image that is uploaded has content.
        val photo = File(app.cacheDir, "pier.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        ImagePicker.callback!!(listOf(photo)) // the picker's answer
        val post = Robolectric.buildActivity(PostMomentsActivity::class.java, startedFrom<PostMomentsActivity>(mine)).setup().get()
        post.findViewById<EditText>(R.id.ac_post_moment_edit).setText("Sunset at the pier")
        RxBusUtils.post(LBSSelected("Santa Monica Pier")) // the venue screen's answer (it needs Play Services and Foursquare)
        shadowOf(post).clickMenuItem(R.id.menu_ac_edit_info_photo_submit)
        waitUntil { post.isFinishing }
        // The same server row is read again at the end to see the delete.
        val moment = TestServer.server.db.moments.first { it.s("user_id") == me.user_id }!!
        assertEquals(listOf("Santa Monica Pier", "1"), listOf(moment.s("business_name"), moment.list("content_images").size.toString()))
        waitUntil { mine.rows().any { it.content == "Sunset at the pier" && it.location == "Santa Monica Pier" && it.images.size == 1 } }

        val list = mine.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Laying the list out binds its first row, the only moment, so its more button can be
        // clicked.
        waitUntil { list.layout(0, 0, 1080, 5000); list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.moreLayout).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { mine.rows().isEmpty() }
        // The delete leaves the row on the server with deleted set to "1".
        assertEquals("1", moment.s("deleted"))
    }
}
