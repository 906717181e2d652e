package com.torririx.base.result

import com.torririx.base.util.StatusState
import com.torririx.base.util.ex.RxBusUtils

abstract class ResultDispatcher {
    /**
     * Starts as Idle; every assignment is posted through [post].
     */
    protected var status: Outcome = Outcome.Idle
        set(value) {
            field = value
            post(value)
        }

    /**
     * Posts [value] wrapped in a [StatusState] through [RxBusUtils].
     */
    fun post(value:Outcome){
        RxBusUtils.post(StatusState(value))
    }
}
