/*
 * Checks how messageForbidden turns the forbidden flag and the unseal time, both sent as JSON
 * strings, into the seconds of ban left.
 */
package com.ixbeno.content.response

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BasePrivilegeTest {
    /**
     * A null unseal time is sent as an empty string field.
     */
    private fun privilege(flag: String, unseal: Long?) = Gson().fromJson(
        """{"message_is_forbidden":"$flag","message_unseal_time":"${unseal ?: ""}"}""",
        BasePrivilege::class.java
    )

    private val now get() = System.currentTimeMillis() / 1000

    @Test
    fun messageBanCountsDownToTheUnsealTimeAndEndsThere() {
        val left = privilege("1", now + 3600).messageForbidden()
        // The range allows for seconds that pass between building the object and the check.
        assertTrue(left in 3590..3600)
        assertEquals(0, privilege("1", now - 10).messageForbidden())
        assertEquals(0, privilege("0", now + 3600).messageForbidden())
        assertEquals(0, privilege("1", null).messageForbidden())
    }
}
