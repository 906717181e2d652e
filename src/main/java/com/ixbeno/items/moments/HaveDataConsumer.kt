/*
 * Posts HaveData on the Rx bus: true when the loaded story list is non-empty, false otherwise.
 */
package com.ixbeno.items.moments

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.Story
import io.reactivex.functions.Consumer

object HaveDataConsumer : Consumer<List<Story>> {
    override fun accept(it: List<Story>) {
        RxBusUtils.post(HaveData(it.isNotEmpty()))
    }
}
