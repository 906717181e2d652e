/*
 * Checks that the edit button on UnavailableActivity starts EditProfileActivity for a signed-in
 * member.
 */
package com.ixbeno.ui.unavailable

import android.widget.TextView
import com.ixbeno.ViewIds
import com.ixbeno.ui.me.EditProfileActivity
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class UnavailableTest {
    @Test
    fun theUnavailableScreenLeadsToEditingTheProfile() {
        signUp("hidden@example.com")
        val screen = Robolectric.buildActivity(UnavailableActivity::class.java).setup().get()
        screen.findViewById<TextView>(ViewIds.edit).performClick()
        startedFrom<EditProfileActivity>(screen)
    }
}
