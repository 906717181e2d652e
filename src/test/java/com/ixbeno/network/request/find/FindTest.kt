/*
 * Runs two member-finding requests against the test server. The premium list must hold a member
 * granted VIP and leave out one who was not. A profile read must return the member's greeting and
 * leave a visitor entry that its owner sees after signing back in.
 */
package com.ixbeno.network.request.find

import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.account.EmailLoginRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class FindTest {
    @Test
    fun thePremiumListShowsOnlyVipMembers() {
        val vip = signUp("vip-d@example.com", "d")
        val plain = signUp("plain-d@example.com", "d")
        TestServer.grantVip(vip.user_id, 30)
        // A third member signs up after the grant, so the list is requested under that member's
        // session rather than as either member being checked.
        signUp("premium-b@example.com")
        val ids = PremiumUserListRequest(true).requestList(true).await().map { it.user_id }
        assertTrue(vip.user_id in ids && plain.user_id !in ids)
    }

    @Test
    fun aProfileOpensWithTheMemberAndCountsAsAVisit() {
        val him = signUp("profile-d@example.com", "d")
        val me = signUp("profile-b@example.com")
        assertEquals("Hello", SudyDetailRequest(him.user_id).request().await().greeting_words)
        // Switches the session to the viewed member, using the password given here, so the visitor
        // list that follows is his.
        EmailLoginRequest(null, "profile-d@example.com", "secret1").request().await()
        assertTrue(com.ixbeno.network.request.VisitorListRequest {}.requestList(true).await().any { it.user_id == me.user_id })
    }
}
