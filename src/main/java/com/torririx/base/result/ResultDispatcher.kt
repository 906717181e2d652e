package com.torririx.base.result

import com.torririx.base.util.StatusState
import com.torririx.base.util.ex.RxBusUtils

abstract class ResultDispatcher {
    /**
     * Starts as Idle; post neither reads nor updates this field.
     */
    protected var outcome: Outcome = Outcome.Idle

    /**
     * Posts [value] wrapped in a [StatusState] through [RxBusUtils].
     */
    fun post(value:Outcome){
        RxBusUtils.post(StatusState<Outcome>(value))
    }
}
