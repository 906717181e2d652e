/*
 * Fetches the sugar list through the base list request and emits it sorted by equal_to_coin_num,
 * then applies catchError(false) and the SugarListConsumer callback to each emission.
 */
package com.ixbeno.network.request.sugar

import com.torririx.base.util.ex.catchError
import com.ixbeno.content.request.GetSugarInfo
import com.ixbeno.content.response.Sugar
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object SugarListRequest : BaseListRequest<Sugar>(GetSugarInfo()) {

    override fun requestList(refresh: Boolean?): Observable<List<Sugar>> {
        return super.requestList(refresh)
            .map(SugarSorter)
            .catchError(false)
            .doOnNext(SugarListConsumer)
    }

    object SugarSorter : Function<List<Sugar>, List<Sugar>> {
        override fun apply(t: List<Sugar>): List<Sugar> {
            // The sort is ascending and stable, and a non-integer value counts as 0, so "abc"
            // sorts with "0" and before "5".
            return t.sortedBy { s -> s.equal_to_coin_num.toIntOrNull() ?: 0 }
        }
    }

    object SugarListConsumer : Consumer<List<Sugar>> {
        override fun accept(t: List<Sugar>) {
        }
    }
}
