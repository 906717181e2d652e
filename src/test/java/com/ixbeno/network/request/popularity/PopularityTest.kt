/*
 * Checks that the popularity list has six entries for a new member. Being granted VIP must then
 * raise the score in PopularityHolder by exactly 30 once the list is requested again.
 */
package com.ixbeno.network.request.popularity

import com.ixbeno.utils.PopularityHolder
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class PopularityTest {
    @Test
    fun becomingVipAddsItsPopularityValue() {
        val me = signUp("popular@example.com")
        assertEquals(6, PopularityRequest().requestList(true).await().size)
        val before = PopularityHolder.score
        TestServer.grantVip(me.user_id, 30)
        // The test relies on this request to refresh the holder after the grant, so the score
        // difference is read only after it.
        PopularityRequest().requestList(true).await()
        assertEquals(30, PopularityHolder.score - before)
    }
}
