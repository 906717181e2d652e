/*
 * Signs in through the email login request with an address that no member has. The test passes
 * only if the request fails with an ApiThrowable whose code is "50005".
 */
package com.ixbeno.network.request.account

import com.ixbeno.network.ApiThrowable
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AccountTest {
    @Test
    fun signInWithAnUnknownAddressIsRefusedWithItsCode() {
        try {
            EmailLoginRequest(null, "nobody@example.com", "x").request().await()
            // Reached only if await returns normally. The AssertionError thrown by fail is not an
            // ApiThrowable, so the catch below lets it through.
            fail("signed in")
        } catch (e: ApiThrowable) {
            assertEquals("50005", e.code)
        }
    }
}
