/*
 * Lists venues near the device's location for the user to pick, with a search box that re-queries
 * the list. createDataSource builds a VenueSearchRequest from the current coordinates with an
 * empty keyword. Search callbacks change that request's search field and push Refresh. buildItem
 * puts a LocationHeaderModel before the first venue, so adapter index 0 is the header, and
 * createItemView chooses the view by model type. Clicks post LBSSelected with either the venue's
 * address or an empty string, then close the screen.
 */
package com.ixbeno.ui.common

import android.app.SearchManager
import android.content.Context
import android.os.Handler
import android.view.Menu

import androidx.appcompat.widget.SearchView

import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.adgvcxz.recyclerviewmodel.Refresh
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.Venue
import com.ixbeno.items.common.ItemLBSView
import com.ixbeno.items.common.ItemLBSViewModel
import com.ixbeno.items.common.LocationHeaderModel
import com.ixbeno.items.common.LocationHeaderView
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.moments.VenueSearchRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.LBSSelected
import com.ixbeno.utils.SetSelected
import com.ixbeno.utils.location.LocationHelper
import com.ixbeno.utils.extensions.hideKeyboard

import io.reactivex.Observable

/**
 * 选择地理位置
 */
class LBSChooseActivity : BaseRequestListActivity<Venue>() {


    override val layoutId = R.layout.ac_lbs_choose

    /**
     * Each subscription reacts only to the first matching click. A header click at index 0 is
     * filtered out of the venue stream by ofType, so one click never fires both streams.
     */
    override fun onAdapterCreated(adapter: RecyclerAdapter) {
        super.onAdapterCreated(adapter)

        //如果选择的不是“不显示位置”
        adapter.itemClicks().map { items[it] }
            .ofType(ItemLBSViewModel::class.java)
            .take(1)
            .subscribe {
                // Marks the venue as selected so the choice is visible during the 500 ms before
                // finish.
                it.action.onNext(SetSelected(true))
                RxBusUtils.post(LBSSelected(it.currentModel().address))
                Handler().postDelayed({ finish() }, 500)
            }.addTo(disposables)

        //如果选择的是“不显示位置”
        adapter.itemClicks().filter { it == 0 }
            .take(1)
            .subscribe {
                // An empty address stands for choosing the header item instead of a venue.
                RxBusUtils.post(LBSSelected(""))
                finish()
            }.addTo(disposables)
    }

    override fun createDataSource(): LastMarkSource<Venue> {
        // The location is read once, when the source is created. The initial empty keyword lists
        // nearby venues.
        return VenueSearchRequest(latitude = LocationHelper.getLatitude().toDouble(), longitude =
        LocationHelper.getLongitude().toDouble(), search = "")
    }

    override fun buildItem(
        position: Int, model: Venue
    ): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // The header comes only with the first venue, shifting every later venue's adapter index
        // up by one.
        return if (position == 0) {
            Observable.concat(LocationHeaderModel().toObservable(), ItemLBSViewModel(model).toObservable())
        } else {
            ItemLBSViewModel(model).toObservable()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.ac_lbs_choose, menu)

        // This is null if the menu or the search item is missing, and every later call is then
        // skipped.
        val searchView: SearchView? = menu?.findItem(R.id.action_search)?.let { it.actionView as
                SearchView }
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView?.apply {
            setOnCloseListener(AlwaysCloseListener)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // The cast relies on createDataSource returning a VenueSearchRequest. A null
                    // query becomes empty, and Refresh reloads the list with the new keyword.
                    hideKeyboard()
                    (recyclerViewModel.request as VenueSearchRequest).search = query ?: ""
                    recyclerViewModel.action.onNext(Refresh)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing the text resets the keyword and reloads the nearby list without a
                    // submit. Non-empty edits wait for submit.
                    if ((newText ?: "").isEmpty()) {
                        (recyclerViewModel.request as VenueSearchRequest).search = ""
                        recyclerViewModel.action.onNext(Refresh)
                    }
                    return false
                }
            })
        }
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        return super.onCreateOptionsMenu(menu)
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): IView<*, *> {
        // Only the header model gets LocationHeaderView, and every other model gets ItemLBSView.
        return if (viewModel is LocationHeaderModel) {
            LocationHeaderView()
        } else {
            ItemLBSView()
        }
    }

    private object AlwaysCloseListener : SearchView.OnCloseListener {
        /**
         * Returning true consumes the close event, so SearchView skips its default
         * clear-and-collapse handling.
         */
        override fun onClose() = true
    }

}
