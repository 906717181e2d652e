package com.torririx.base

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable

abstract class BaseViewModel<M: IModel>: AFViewModel<M>() {

    override fun mutate(event: IEvent): Observable<IMutation> {
        // an event that already is a mutation is emitted as it is
        (event as? IMutation)?.apply {
            return this.toObservable()
        }
        // Any other event goes through the AFViewModel handling.
        return super.mutate(event)
    }
}
