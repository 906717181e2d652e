/*
 * Loads consumption records and hands the users charged for text messages to ConsumeManager.
 */
package com.ixbeno.network.request.account

import com.ixbeno.content.request.ConsumeTimesRealtion
import com.ixbeno.content.response.ConsumeTimes
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.ConsumeManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ConsumeTimesListRequest : BaseListRequest<ConsumeTimes>(model = ConsumeTimesRealtion()) {

    override fun requestList(refresh: Boolean?): Observable<List<ConsumeTimes>> {
        return super.requestList(refresh)
                .doOnNext(consumeRecordConsumer)
    }

    /** 记录文字消息消费过的用户 */
    private object consumeRecordConsumer : Consumer<List<ConsumeTimes>> {
        override fun accept(list: List<ConsumeTimes>) {
            // Only text entries count. Records for user A (text) and user B (non-text) queue just
            // A's user_id, and an empty page queues an empty list.
            ConsumeManager.addPendingUsers(list.filter { it.isText() }.map { it.user_id })
        }
    }

}
