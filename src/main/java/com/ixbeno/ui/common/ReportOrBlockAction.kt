/*
 * Callback for a list-dialog item. Choosing index 1 opens the report screen for this user, and any
 * other index first asks for confirmation before blocking.
 */
package com.ixbeno.ui.common

import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ui.report.ReportActivity

class ReportOrBlockAction(private val activity: UserProfileActivity) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        if (index == 1) {
            ReportActivity.start(activity, "user", activity.userId)
        } else {
            // The confirmation title includes the user's real name, and Yes runs BlockUserAction.
            // Cancel only closes the dialog.
            MaterialDialog(activity).show {
                title(text = String.format(activity.getString(R.string.block_user), activity.model.first!!.realname))
                message(text = ResourceUtils.getString(R.string.block_user_content_1) + ResourceUtils.getString(R.string.block_user_content_2))
                positiveButton(R.string.yes, click = BlockUserAction(activity))
                negativeButton(R.string.cancel)
            }
        }
    }
}
