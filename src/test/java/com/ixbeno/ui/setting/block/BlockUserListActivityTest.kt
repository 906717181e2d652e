/*
 * Blocks one member by a direct request, then checks that BlockUserListActivity lists that member
 * by name and removes them after a confirmed long press.
 */
package com.ixbeno.ui.setting.block

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.ViewIds
import com.ixbeno.network.request.account.BlockUserRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class BlockUserListActivityTest {
    @Test
    fun aBlockedMemberIsListedUntilUnblocked() {
        val other = signUp("pest@example.com")
        signUp("blocker@example.com")
        // The block is made without the UI, so only the list screen's behavior is under test.
        BlockUserRequest(other.user_id).request().await()

        val screen = Robolectric.buildActivity(BlockUserListActivity::class.java).setup().get()
        val list = screen.recyclerView
        // Rows load asynchronously, and Robolectric lays out only on request. The list is
        // therefore laid out on every poll until row 0 has a holder.
        waitUntil { list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(other.realname, row.findViewById<TextView>(ViewIds.userName).text.toString())

        // A long press on the row opens a confirmation, and its positive button unblocks. Success
        // is shown by the adapter dropping to zero rows.
        row.findViewById<android.view.View>(ViewIds.layout).performLongClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { list.adapter?.itemCount == 0 }
    }
}
