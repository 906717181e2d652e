package com.ixbeno.network.request.account

import com.ixbeno.UserService
import com.ixbeno.network.ApiThrowable
import com.ixbeno.ui.MainActivity
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun signUpThenSignInWithTheSameAddress() {
        val registered = signUp("ann@example.com")
        assertEquals("ann@example.com", UserService.user?.email)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val user = EmailLoginRequest(null, "ann@example.com", "secret1").request().await()
        assertEquals(registered.user_id, user.user_id)
        assertNotNull(UserService.user)
    }

    @Test
    fun signInWithAnUnknownAddressIsRefusedWithItsCode() {
        try {
            EmailLoginRequest(null, "nobody@example.com", "x").request().await()
            fail("signed in")
        } catch (e: ApiThrowable) {
            assertEquals("50005", e.code)
        }
    }
}
