/*
 * Predicate over failure-toast events that is true when the message matches one of a fixed set of
 * texts and false otherwise. Each string resource is looked up again on every test, so the
 * comparison uses the current locale's strings.
 */
package com.ixbeno.ui.common

import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import io.reactivex.functions.Predicate

object ErrorMessageFilter : Predicate<ShowFailedToast> {
    /**
     * Almost every check is exact equality, so a message that only contains one of these texts
     * does not match.
     */
    override fun test(it: ShowFailedToast): Boolean = when {
        it.message == ResourceUtils.getString(R.string.privilege_message_fm)
                || it.message == ResourceUtils.getString(R.string.after_passing_the_profile_review_invite)
                || it.message == ResourceUtils.getString(R.string.after_passing_the_profile_review_sugar)
                || it.message.contains(ResourceUtils.getString(R.string.privilege_moment).dropLast(15))
                || it.message == ResourceUtils.getString(R.string.after_passing_the_profile_review_you_can_comment_on_answers)
                || it.message == ResourceUtils.getString(R.string.err_50088)
                || it.message == ResourceUtils.getString(R.string.daddy_cannot_see_me)
                || it.message == ResourceUtils.getString(R.string.baby_cannot_see_me)
                || it.message == ResourceUtils.getString(R.string.after_passing_the_profile_review_message_)
                || it.message == ResourceUtils.getString(R.string.after_passing_the_profile_review_moment)
                || it.message == ResourceUtils.getString(R.string.error_take_order)
                || it.message == ResourceUtils.getString(R.string.err_60030)
                || it.message == ResourceUtils.getString(R.string.error_user_certify_failed)
                || it.message == ResourceUtils.getString(R.string.oops_no_internect)
                || it.message == ResourceUtils.getString(R.string.companion_close_action_toast)
                || it.message == "Can only be seen once a day"
        -> true
        else -> false
    }
}
