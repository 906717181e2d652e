/*
 * Posts SingletonThree to the Rx bus for every Boolean, whether it is true or false.
 */
package com.ixbeno.ui.common

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.SingletonThree
import io.reactivex.functions.Consumer

object ToastConsumer : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        RxBusUtils.post(SingletonThree)
    }
}
