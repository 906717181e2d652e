/*
 * Reports text-message usage to the server and syncs the local counter. Each map entry becomes one
 * request entry, and each response's remaining_count goes to ConsumeManager.resetTextConsume, with
 * non-numeric text read as 0.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.UseTextConsumeMessage
import com.ixbeno.content.request.UseTextMessage
import com.ixbeno.content.response.TextMessageCount
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.ConsumeManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class TextMessageCountRequest(private val counts: Map<String, Int>) : BaseRequest<TextMessageCount>(
    UseTextMessage(ArrayList(counts.map { (k, v) -> UseTextConsumeMessage(k, v.toString()) }))
) {
    override fun request(): Observable<TextMessageCount> {
        // Only an empty map skips the call and emits nothing; zero or negative counts are still
        // sent.
        return if (counts.isEmpty()) {
            Observable.empty()
        } else {
            super.request()
                .doOnNext(TextMessageCountConsumer)
        }
    }

    object TextMessageCountConsumer : Consumer<TextMessageCount> {
        override fun accept(t: TextMessageCount) {
            val n = t.remaining_count.toIntOrNull() ?: 0
            ConsumeManager.resetTextConsume(n, true)
        }
    }
}
