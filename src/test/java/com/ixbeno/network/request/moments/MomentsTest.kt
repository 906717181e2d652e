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
    fun aPostedMomentShowsInTheMomentsList() {
        val me = signUp("poster@example.com")
        PostMomentsRequest("First day here", "Los Angeles", emptyList(), "").request().await()
        val mine = MomentsListRequest("0").requestList(true).await().filter { it.user_id == me.user_id }
        assertEquals(listOf("First day here"), mine.map { it.content_text })
    }
}
