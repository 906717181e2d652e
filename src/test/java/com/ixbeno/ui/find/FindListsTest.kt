/*
 * Tests the Find tab's lists inside MainActivity with the location fixed. The first test signs up
 * 21 members at different places. The hot and nearby pages must fetch the 21st when scrolled to
 * their end, and a pull must reload the hot list with a liked member first. The second test checks
 * that the ranking page lists only a member who received a gift, with its count. The third picks
 * the hot city London on the filter screen, checks that only the city is saved, and checks that
 * the nearby list drops the member.
 */
package com.ixbeno.ui.find

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.LikeUser
import com.ixbeno.items.find.ItemHotUserModel
import com.ixbeno.items.find.ItemUserCardModel
import com.ixbeno.items.find.filter.ItemFilterLocationModel
import com.ixbeno.network.request.account.SendSugarRequest
import com.ixbeno.network.request.find.NearbyUserListRequest
import com.ixbeno.network.request.find.RecommendedUserListRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.base.BaseListFragment
import com.ixbeno.ui.find.hot.HotUserFragment
import com.ixbeno.ui.find.ranking.RankingListFragment
import com.ixbeno.utils.location.LocationHelper
import com.torririx.base.location.LocationModel
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class FindListsTest {
    /**
     * The location is set before MainActivity is built so the Find lists query from it; the tab's
     * fragment is tagged "tab" plus the tab id.
     */
    private fun openFind(): FindMainFragment {
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main.supportFragmentManager.findFragmentByTag("tab${R.id.tabFind}") as FindMainFragment
    }

    /**
     * Returns the first child fragment of type F, and throws NoSuchElementException if none is
     * attached.
     */
    private inline fun <reified F : Fragment> Fragment.page(): F =
        childFragmentManager.fragments.filterIsInstance<F>().first()

    /**
     * Takes user ids from both hot rows and card rows, skipping loading rows and any other kind.
     */
    private fun BaseListFragment<*>.ids() = items.map { it.currentModel() }
        .mapNotNull { (it as? ItemHotUserModel)?.userId ?: (it as? ItemUserCardModel)?.userId }

    @Test
    fun theHotAndNearbyListsLoadTheNextPageAtTheirEndAndAPullReloadsTheFirst() {
        UserService.logout()
        // 21 members, one more than a page of the lists; each new place is also sent for the one signed up before
        val members = (1..21).map { LocationHelper.setLocation(LocationModel(34.05 + it * 0.01, -118.24)); signUp("page$it-d@example.com", "d").user_id }
        // Back to the base point for the last member and the Find tab.
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        signUp("page-b@example.com")
        // Each first request returns 20, one page, although 21 members exist.
        assertEquals(20 to 20, RecommendedUserListRequest().requestList(true).await().size to NearbyUserListRequest().requestList(true).await().size)
        val find = openFind()
        // Both pages go through the same scroll-to-end steps.
        for (list in listOf(find.page<HotUserFragment>(), find.page<FindUserListViewModel>())) {
            waitUntil { list.ids().isNotEmpty() }
            list.recyclerView.scrollToPosition(list.items.lastIndex) // the loading row shows: the next page
            // 21 is the 20 from page one plus 1 from page two.
            waitUntil { list.ids().size == 21 }
            // Every one of the 21 signed-up members is listed, with none missing.
            assertEquals(members.toSet(), list.ids().toSet())
        }
        val hot = find.page<HotUserFragment>()
        val last = hot.ids().last()
        LikeUser(last, "1").request().await() // a like lifts the member to the top of the hot list
        // mListener is private in SwipeRefreshLayout, so it is read by reflection and called as a
        // pull gesture would call it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        hot.refreshLayout!!.isRefreshing = true // a pull shows the spinner, then tells the list
        (pull.get(hot.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { hot.ids().firstOrNull() == last && !hot.refreshLayout!!.isRefreshing } // the spinner stops
    }

    @Test
    fun theRankingPageOfTheFindTabShowsTheMemberWithTheMostGifts() {
        UserService.logout()
        val him = signUp("ranked-d@example.com", "d")
        signUp("unranked-d@example.com", "d")
        val me = signUp("ranking-b@example.com")
        // Coins are granted so the gift request below can be paid.
        TestServer.grantCoins(me.user_id, 30)
        SendSugarRequest(him.user_id, "2", RuntimeEnvironment.getApplication()).request().await()
        val find = openFind()
        // Index 4 of the Find ViewPager holds the ranking pager.
        find.requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem = 4
        var ranking: RankingListFragment? = null
        // Polls the ranking pager's child fragments until the list of type "1" has rows.
        waitUntil { ranking = find.page<com.ixbeno.ui.find.ranking.RankingPagerFragment>().childFragmentManager.fragments
            .filterIsInstance<RankingListFragment>().firstOrNull { it.type == "1" && it.items.isNotEmpty() }; ranking != null }
        val row = ranking!!.recyclerView.also { it.layout(0, 0, 1080, 2000) }.findViewHolderForAdapterPosition(0)!!.itemView
        // The first row shows the gifted member's name and the sugars label followed by a count of
        // 1.
        assertEquals(listOf("ranked-d", "${RuntimeEnvironment.getApplication().getString(R.string.sugars)} 1"),
            listOf(row.findViewById<TextView>(ViewIds.userName).text.toString(), row.findViewById<TextView>(ViewIds.number).text.toString()))
        // A single row, so the member who got no gift is absent.
        assertEquals(1, ranking!!.items.size)
    }

    @Test
    fun aHotCityPickedOnTheFilterScreenNarrowsTheNearbyListByItsNameAlone() {
        UserService.logout()
        val him = signUp("city-d@example.com", "d") // in Los Angeles, CA, US
        signUp("city-b@example.com")
        val filter = Robolectric.buildActivity(FindFilterActivity::class.java).setup().get()
        // Recomputed on each call; -1 until the hot cities have loaded.
        val at = { filter.viewModel.hotCities.currentModel().items.indexOfFirst { (it.currentModel() as? ItemFilterLocationModel)?.address == "London" } }
        waitUntil { at() >= 0 }
        val cities = filter.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The city list is laid out 100000 px wide, then scrolled and laid out again so the London
        // row is bound.
        cities.layout(0, 0, 100000, 400); cities.scrollToPosition(at()); cities.layout(0, 0, 100000, 400)
        cities.findViewHolderForAdapterPosition(at())!!.itemView.performClick()
        shadowOf(filter).clickMenuItem(R.id.menu_ac_edit_info_photo_submit)
        var saved = filter.viewModel.currentModel()
        // Each poll builds a new filter screen, which loads the saved filter, until it holds a
        // city.
        waitUntil { saved = Robolectric.buildActivity(FindFilterActivity::class.java).setup().get().viewModel.currentModel(); saved.city.isNotEmpty() }
        // Country and state stay empty; only the city name is saved.
        assertEquals(listOf("", "", "London"), listOf(saved.country, saved.state, saved.city))
        assertFalse(NearbyUserListRequest().requestList(true).await().any { it.user_id == him.user_id })
    }
}
