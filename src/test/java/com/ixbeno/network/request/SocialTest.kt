/*
 * Each test creates two accounts and uses signIn to switch between them, so a request made by one
 * user can be read back from the other user's lists.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.FollowUser
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.account.EmailLoginRequest
import com.ixbeno.network.request.moments.CommentPushListRequest
import com.ixbeno.network.request.moments.MomentsListRequest
import com.ixbeno.network.request.moments.PostMomentsRequest
import com.ixbeno.network.request.moments.SubmitCommentRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SocialTest {
    /**
     * Logs in by email as an account created earlier, and later requests then run as that account.
     */
    private fun signIn(email: String) = EmailLoginRequest(null, email, "secret1").request().await()

    @Test
    fun aFollowShowsInMyFollowingAndTheirFollowers() {
        val him = signUp("fol-d@example.com", "d")
        val me = signUp("fol-b@example.com")
        assertEquals("1", BaseRequest(FollowUser(him.user_id, "1")).request().await().is_follow)
        assertEquals(listOf(him.user_id), FollowListRequest().requestList(true).await().map { it.user_id })
        // Switches to the followed account to read its followers.
        signIn("fol-d@example.com")
        var count = ""
        // The count callback gets the follower total as a string.
        assertEquals(listOf(me.user_id), FollowMeListRequest { count = it }.requestList(true).await().map { it.user_id })
        assertEquals("1", count)
    }

    @Test
    fun aCommentOnMyMomentShowsInMyMomentNews() {
        val me = signUp("news-b@example.com")
        PostMomentsRequest("Hello", "Los Angeles", emptyList(), "").request().await()
        val moment = MomentsListRequest("0").requestList(true).await().first { it.user_id == me.user_id }
        // Signing up a second account makes the next comment come from him, as the check on
        // target_user_id expects.
        val him = signUp("news-d@example.com", "d")
        SubmitCommentRequest(moment.moment_id, "Nice", me.user_id).request().await()
        signIn("news-b@example.com")
        val news = CommentPushListRequest().requestList(true).await()
        // Expects exactly one news entry, naming the commenter and the moment commented on.
        assertEquals(listOf(him.user_id to moment.moment_id), news.map { it.target_user_id to it.target_moment_id })
    }
}
