/*
 * Reports video chat minutes used and syncs the local counter. Each map entry becomes one request
 * entry, and each response's remaining_minutes goes to ConsumeManager.resetVideoConsume, with
 * non-numeric text read as 0.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.UseVideoChat
import com.ixbeno.content.request.UseVideoConsumeChat
import com.ixbeno.content.response.VideoChatMin
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.ConsumeManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class VideoChatMinutesRequest(private val counts: Map<String, Int>) : BaseRequest<VideoChatMin>(
    UseVideoChat(ArrayList(counts.map { (k, v) -> UseVideoConsumeChat(k, v.toString()) }))
) {
    override fun request(): Observable<VideoChatMin> {
        // The call is skipped when no count is positive: {"a" to 0, "b" to -1} sends nothing,
        // while {"a" to 0, "b" to 2} sends both entries, the zero included.
        return if (counts.isEmpty() || counts.values.all { it <= 0 }){
            Observable.empty()
        }else{
            super.request().doOnNext(VideoChatMinutesConsumer)
        }
    }

    object VideoChatMinutesConsumer : Consumer<VideoChatMin> {
        override fun accept(t: VideoChatMin) {
            val n = t.remaining_minutes.toIntOrNull() ?: 0
            ConsumeManager.resetVideoConsume(n, true)
        }
    }
}
