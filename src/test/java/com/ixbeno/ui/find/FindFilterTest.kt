/*
 * Tests the Find filter and the recommended list against TestServer. The first test opens
 * ChooseAddressActivity from FindFilterActivity, picks Canada and a state and city, and sets the
 * minimum age. It submits, then reads the saved filter back through a fresh activity and checks
 * that a member seen nearby before no longer is. The second waits until a signed-up member appears
 * as a user card on the recommended page.
 */
package com.ixbeno.ui.find

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ixbeno.ViewIds
import com.ixbeno.items.address.ItemAddressModel
import com.ixbeno.network.request.find.NearbyUserListRequest
import com.ixbeno.ui.recommend.RecommendActivity
import com.ixbeno.ui.common.ChooseAddressActivity
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.sudy.dating.testing.startedFrom
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class FindFilterTest {
    /**
     * Lays the list out 100000 px tall so many rows bind, then finds the first address row whose
     * name passes the test. It scrolls and lays out again so that row's holder exists, and clicks
     * it. With no match, at is -1 and the !! throws.
     */
    private fun ChooseAddressActivity.pick(list: Int, name: (String) -> Boolean) {
        val view = findViewById<RecyclerView>(list)
        view.layout(0, 0, 1080, 100000)
        val items = (view.adapter as com.adgvcxz.recyclerviewmodel.RecyclerAdapter).viewModel.currentModel().items
        // Rows that are not addresses, or have no name, count as no match.
        val at = items.indexOfFirst { (it.currentModel() as? ItemAddressModel)?.name?.let(name) == true }
        view.scrollToPosition(at); view.layout(0, 0, 1080, 100000)
        view.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    @Test
    fun aPlaceAndAgesChosenOnTheFilterScreenNarrowTheNearbyList() {
        val him = signUp("filter-d@example.com", "d")
        signUp("filter-b@example.com")
        // Before any filter the member is listed nearby, so his absence at the end comes from the
        // filter.
        assertTrue(NearbyUserListRequest().requestList(true).await().any { it.user_id == him.user_id })
        val filter = Robolectric.buildActivity(FindFilterActivity::class.java).setup().get()
        filter.findViewById<android.view.View>(R.id.locationLayout).performClick()
        val choose = Robolectric.buildActivity(ChooseAddressActivity::class.java, startedFrom<ChooseAddressActivity>(filter)).setup().get()
        choose.pick(ViewIds.countryRecyclerView) { it == "Canada" }
        // The first entry not named "All", that is, a specific state.
        choose.pick(ViewIds.stateRecyclerView) { it != "All" }
        choose.pick(ViewIds.cityRecyclerView) { it != "All" }
        // The address screen finishes once the city is picked.
        waitUntil { choose.isFinishing }
        // Progress 2 on the age control gives the minAge of 20 asserted below.
        filter.onFirstProgressChanged(2)
        shadowOf(filter).clickMenuItem(R.id.menu_ac_edit_info_photo_submit)
        var saved = filter.viewModel.currentModel()
        // Each poll builds a new FindFilterActivity, which loads the saved filter, until it holds
        // a country.
        waitUntil { saved = Robolectric.buildActivity(FindFilterActivity::class.java).setup().get().viewModel.currentModel(); saved.country.isNotEmpty() } // the cache is written meanwhile
        assertEquals("Canada" to 20, saved.country to saved.minAge)
        assertFalse(NearbyUserListRequest().requestList(true).await().any { it.user_id == him.user_id })
    }

    @Test
    fun theRecommendedListShowsMembersWithPhotos() {
        val him = signUp("rank-d@example.com", "d")
        signUp("rank-b@example.com")
        val recommend = Robolectric.buildActivity(RecommendActivity::class.java).setup().get()
        // The recommended list sits in the ViewPager's first child.
        val list = recommend.findViewById<androidx.viewpager.widget.ViewPager>(ViewIds.viewPager).getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        val rows = { (list.adapter as com.adgvcxz.recyclerviewmodel.RecyclerAdapter).viewModel.currentModel().items.map { it.currentModel() } }
        // The rows are read from the adapter's view model, so the check needs no layout.
        waitUntil { rows().any { (it as? com.ixbeno.items.find.ItemUserCardModel)?.userId == him.user_id } }
    }
}
