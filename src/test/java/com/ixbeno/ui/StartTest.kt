/*
 * Starts MainActivity under Robolectric in two states. With nobody signed in, the launcher
 * finishes itself and starts LoginActivity. With a signed-up member and a set location, it stays
 * open. Each of the five bottom-navigation tabs, once selected and the main looper drained, must
 * then show a visible fragment tagged "tab" followed by the tab's id.
 */
package com.ixbeno.ui

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.ui.register.LoginActivity
import com.ixbeno.utils.location.LocationHelper
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.signUp
import com.torririx.base.location.LocationModel
import com.ixbeno.UserService
import com.sudy.dating.testing.startedFrom
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class StartTest {
    @Test
    fun withNobodySignedInTheLauncherHandsOnToTheLogin() {
        UserService.logout() // earlier tests of the run leave a member signed in
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        startedFrom<LoginActivity>(main)
    }

    @Test
    fun aSignedUpMemberSeesTheFiveTabsAndEachOpens() {
        signUp("tabs@example.com")
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(main.isFinishing)
        val navigation = main.findViewById<BottomNavigationView>(R.id.mainNavigation)
        for (tab in listOf(R.id.tabFind, R.id.tabCards, R.id.tabMoments, R.id.tabMessages, R.id.tabMe)) {
            navigation.selectedItemId = tab
            // The tab selection's fragment work runs on the main looper. Idling it lets the tab's
            // fragment be attached and shown before the tag lookup.
            ShadowLooper.idleMainLooper()
            val shown = main.supportFragmentManager.findFragmentByTag("tab$tab")
            // The message carries the tab's resource entry name, so a failure says which tab
            // stayed hidden.
            assertTrue("tab ${main.resources.getResourceEntryName(tab)}", shown?.isVisible == true)
        }
    }
}
