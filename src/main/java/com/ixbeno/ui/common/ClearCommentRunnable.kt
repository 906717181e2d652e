/*
 * Resets the profile's comment input by emptying its text and restoring the default hint. It also
 * sets both the moment and the comment models held by the activity to null.
 */
package com.ixbeno.ui.common

import android.widget.EditText
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ClearCommentRunnable(private val activity: UserProfileActivity) : Runnable {
    override fun run() {
        activity.findViewById<EditText>(ViewIds.commentInput).setText("")
        activity.findViewById<EditText>(ViewIds.commentInput).hint = ResourceUtils.getString(R.string.tap_a_comment)
        // Both models are cleared together, so neither is left set after a reset.
        activity.setMomentsModel(null)
        activity.setCommentModel(null)
    }
}
