/*
 * Shows or hides the action bars under thisRun from a hideActions flag, looking each view up by id
 * on every call.
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbeno.ViewIds

class CommentBarVisibilityBinder(
    private val thisRun: View
) : Function1<Boolean, Unit> {
    override fun invoke(hideActions: Boolean) {
        // When the flag is false, the comment, like, share and more bars become VISIBLE, but
        // replyHint is not touched here, so it keeps whatever visibility it had before.
        if (!hideActions) {
            thisRun.findViewById<LinearLayout>(ViewIds.commentBar).visibility = View.VISIBLE
            thisRun.findViewById<LinearLayout>(ViewIds.likeBar).visibility = View.VISIBLE
            thisRun.findViewById<LinearLayout>(ViewIds.shareBar).visibility = View.VISIBLE
            thisRun.findViewById<LinearLayout>(ViewIds.moreBar).visibility = View.VISIBLE
        } else {
            thisRun.findViewById<TextView>(ViewIds.replyHint).visibility = View.GONE
            // The comment bar goes GONE and frees its space, while the like, share and more bars
            // below go INVISIBLE and keep theirs.
            thisRun.findViewById<LinearLayout>(ViewIds.commentBar).visibility = View.GONE
            thisRun.findViewById<LinearLayout>(ViewIds.likeBar).visibility = View.INVISIBLE
            thisRun.findViewById<LinearLayout>(ViewIds.shareBar).visibility = View.INVISIBLE
            thisRun.findViewById<LinearLayout>(ViewIds.moreBar).visibility = View.INVISIBLE
        }
    }
}
