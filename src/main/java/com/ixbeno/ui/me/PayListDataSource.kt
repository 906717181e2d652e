/*
 * Builds the list rows from PayEventStats.eventCounts, one TestPayModel per entry, each wrapping
 * an ItemTestPayModel made from the entry's key, title and counts.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.utils.pay.PayEventStats
import io.reactivex.Observable

class PayListDataSource : LastMarkSource<TestPayModel> {
    override fun requestList(b: Boolean?): Observable<List<TestPayModel>> {
        return mutableListOf<TestPayModel>().apply {
            // Keys are sorted ascending, so rows always appear in key order; keys {5, 2} give row
            // 2 first, then row 5.
            for (i in PayEventStats.eventCounts.keys.sorted()) {
                val (title, times) = PayEventStats.eventCounts[i]!!
                val itemTestPayModel = ItemTestPayModel(i, title, times)
                add(TestPayModel(itemTestPayModel))
            }
        }.toObservable()

    }

}
