/*
 * Lists the collected pay-event statistics, one row per PayEventStats entry, and lets the user
 * wipe them. PayListDataSource builds the TestPayModel rows, buildItem emits each one unchanged
 * and TestPayItemBinder draws it.
 */
package com.ixbeno.ui.me

import android.view.Menu
import android.view.MenuItem
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.pay.PayEventStats
import io.reactivex.Observable

class TestPayListActivity : BaseRequestListActivity<TestPayModel>() {
    override val layoutId: Int
        get() = R.layout.activity_test_pay

    override fun createDataSource(): LastMarkSource<TestPayModel> {
        return PayListDataSource()
    }

    override fun buildItem(position: Int, model: TestPayModel): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return model.toObservable()
    }

    /**
     * Rows using item_test_pay get a corner radius of one dp, converted to whole pixels.
     */
    override fun getCornerRadii(): Map<Int, Int> {
        return mapOf(R.layout.item_test_pay to ResourceUtils.dpToPx(1).toInt())
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): com.adgvcxz.recyclerviewmodel.IView<*, *> {
        return TestPayItemBinder()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any selected menu item, whatever its id, clears all stored counts and then sends Refresh, so
     * the list reloads from the now empty map and shows no rows.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        PayEventStats.eventCounts.clear()
        recyclerViewModel.action.onNext(com.adgvcxz.recyclerviewmodel.Refresh)

        return super.onOptionsItemSelected(item)
    }
}
