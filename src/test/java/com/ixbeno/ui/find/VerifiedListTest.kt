/*
 * Checks that the verified page of the Find tab lists a member whose income_verify is set to "2"
 * in the test db, and not a member without it. After the Find tab is selected, VerifyUsersFragment
 * is found by walking MainActivity's whole fragment tree, because it sits inside child fragment
 * managers.
 */
package com.ixbeno.ui.find

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixbeno.items.find.ItemUserCardModel
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.location.LocationHelper
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import com.torririx.base.location.LocationModel
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class VerifiedListTest {
    /**
     * Depth-first list of a fragment and all its descendants in child managers.
     */
    private fun Fragment.tree(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.tree() }

    @Test
    fun theVerifiedPageOfTheFindTabShowsAVerifiedMemberAndNotAnUnverifiedOne() {
        val verified = signUp("verified-d@example.com", "d")
        val plain = signUp("unverified-d@example.com", "d")
        TestServer.server.db.users[verified.user_id]!!["income_verify"] = "2" // as an admin passing the income proof
        signUp("verified-b@example.com")
        // The location is set before MainActivity is built so the lists query from it.
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.tabFind
        var ids = emptyList<String>()
        // Each poll rebuilds ids, since the page may not exist or be loaded yet; the last snapshot
        // is kept for the check below.
        waitUntil {
            val page = main.supportFragmentManager.fragments.flatMap { it.tree() }.filterIsInstance<VerifyUsersFragment>().firstOrNull()
            ids = page?.items.orEmpty().map { it.currentModel() }.filterIsInstance<ItemUserCardModel>().map { it.userId }
            verified.user_id in ids
        }
        // Checked on the same snapshot that held the verified member, so the list had loaded when
        // the unverified one was missing.
        assertFalse(plain.user_id in ids)
    }
}
