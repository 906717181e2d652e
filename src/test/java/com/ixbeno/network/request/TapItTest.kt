package com.ixbeno.network.request

import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class TapItTest {
    @Test
    fun theCardsShowOtherMembersAndALikeIsRecorded() {
        val other = signUp("card@example.com", "d")
        val me = signUp("swiper@example.com")
        val request = TapItListRequest()
        assertTrue(other.user_id in request.requestList(true).await().map { it.user_id })
        request.updateLike(other.user_id, true)
        waitUntil { TestServer.server.db.likes(me.user_id, other.user_id) }
        assertTrue(request.readCache().none { it.user_id == other.user_id })
    }
}
