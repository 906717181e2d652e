package com.torririx.base.location

import android.app.Activity
import com.torririx.base.util.LocationChanged
import com.torririx.base.util.ex.RxBusUtils

/**
 * Responsible for getting the current location of the mobile device.
 */
abstract class LocationProviderBase {

    /**
     * Setting a non-null value also posts a LocationChanged on RxBusUtils; setting null posts
     * nothing.
     */
    var location: LocationModel? = null
    set(location) {
        field = location
        if(location != null) {
            RxBusUtils.post(LocationChanged(location))
        }
    }

    abstract fun checkPlayServices(activity: Activity, requestCode: Int): Boolean
    abstract fun start()
}
