/*
 * Posts SingletonThree to the Rx bus for each Success it receives. The Success value itself is
 * never read.
 */
package com.ixbeno.ui.common

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.Success
import com.ixbeno.utils.SingletonThree
import io.reactivex.functions.Consumer

object SuccessConsumer : Consumer<Success> {
    override fun accept(success: Success) {
        RxBusUtils.post(SingletonThree)
    }
}
