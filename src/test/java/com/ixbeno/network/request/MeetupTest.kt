/*
 * Posts a meetup as a new user and checks that it is the only entry in that user's meetup list,
 * with the list's count callback reporting 1.
 */
package com.ixbeno.network.request

import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MeetupTest {
    @Test
    fun aPostedMeetupShowsInMyMeetups() {
        signUp("meet@example.com")
        PostMeetupRequest("1", "Coffee on Sunday", null, emptyList()) {}.request().await()
        // -1 marks the callback as not yet called.
        var count = -1
        val mine = MyMeetupListRequest { count = it }.requestList(true).await()
        assertEquals(listOf("Coffee on Sunday"), mine.map { it.board_description })
        assertEquals(1, count)
    }
}
