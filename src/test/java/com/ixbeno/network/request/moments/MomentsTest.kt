/*
 * Posts a moment as a fresh member and finds it by author id in the list requested with "0". It
 * then comments on it and expects that moment's comment list to hold exactly that one text.
 */
package com.ixbeno.network.request.moments

import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MomentsTest {
    @Test
    fun aCommentShowsUnderTheMoment() {
        val me = signUp("commenter@example.com")
        PostMomentsRequest("Sunny", "Los Angeles", emptyList(), "").request().await()
        // first throws if no moment by this member came back, so the test fails here.
        val moment = MomentsListRequest("0").requestList(true).await().first { it.user_id == me.user_id }
        SubmitCommentRequest(moment.moment_id, "Nice", me.user_id).request().await()
        val comments = MomentsCommentListRequest(moment.moment_id).requestList(true).await()
        assertEquals(listOf("Nice"), comments.map { it.comment_content })
    }
}
