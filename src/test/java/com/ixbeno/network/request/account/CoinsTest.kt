/*
 * Checks the coin balance the server reports. A fresh sign-up reads 10, and after the test server
 * credits 50 the same request reads 60, so credits add to the sign-up gift.
 */
package com.ixbeno.network.request.account

import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CoinsTest {
    @Test
    fun theBalanceIsTheSignUpGiftPlusWhatIsCredited() {
        val me = signUp("coins@example.com")
        assertEquals("10", CoinNumberRequest().request().await().coins_count)
        TestServer.grantCoins(me.user_id, 50)
        // 10 from sign-up plus the 50 credited gives 60. The count comes back as a string, so the
        // comparison is on text.
        assertEquals("60", CoinNumberRequest().request().await().coins_count)
    }
}
