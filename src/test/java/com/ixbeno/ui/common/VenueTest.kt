/*
 * Tests LBSChooseActivity with the location fixed at one point. The venue list must load in the
 * asserted order, and a submitted search for "grand" must narrow it to a single venue. Tapping
 * that venue must publish an LBSSelected event carrying its name and finish the screen.
 */
package com.ixbeno.ui.common

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ixbeno.items.common.ItemLBSViewModel
import com.ixbeno.utils.LBSSelected
import com.ixbeno.utils.location.LocationHelper
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.waitUntil
import com.torririx.base.location.LocationModel
import com.torririx.base.util.ex.toObservable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class VenueTest {
    /**
     * Keeps only venue rows, dropping any other item type, and returns their address text in list
     * order.
     */
    private fun LBSChooseActivity.names() = items.filterIsInstance<ItemLBSViewModel>().map { it.currentModel().address }

    @Test
    fun theVenuesNearTheMemberListNearestFirstASearchNarrowsThemAndTheOnePickedIsHandedBack() {
        LocationHelper.setLocation(LocationModel(34.05, -118.24))
        val screen = Robolectric.buildActivity(LBSChooseActivity::class.java).setup().get()
        waitUntil { screen.names().isNotEmpty() }
        assertEquals(listOf("Grand Central Market", "The Last Bookstore", "Walt Disney Concert Hall", "Griffith Observatory", "Santa Monica Pier"), screen.names())

        // The options menu is created into a throwaway PopupMenu's menu, so the search action view
        // can be reached without the activity's own toolbar menu.
        val menu = PopupMenu(screen, screen.findViewById(R.id.toolbar)).menu.also { screen.onCreateOptionsMenu(it) }
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery("grand", true)
        waitUntil { screen.names() == listOf("Grand Central Market") }

        var picked: LBSSelected? = null
        // Subscribes before the click so the event cannot be missed; the subscription is disposed
        // once the looper has run.
        val listening = LBSSelected::class.java.toObservable().subscribe { picked = it }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView).also { it.layout(0, 0, 1080, 2000) }
        // Position 1 is clicked while the only venue left is Grand Central Market, so the row at
        // position 0 is one that names() filters out.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Runs 500 ms of posted main-thread work, so the event post and finish from the click
        // happen before the listener is disposed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        listening.dispose()
        assertEquals(LBSSelected("Grand Central Market"), picked)
        assertEquals(true, screen.isFinishing)
    }
}
