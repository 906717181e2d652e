package com.torririx.base.result

import android.app.Activity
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

    /** The payment hooks a store adapter implements: service check, connection and purchase. */
    abstract fun checkPlayServices(activity: Activity): Boolean

    abstract fun startConnection(activity: Activity)

    abstract fun pay(activity: Activity, type: Int, id: String)
}
