/*
 * Receives location results: a fix, no fix available, or a failure to connect for location.
 */
package com.torririx.base.location

interface LocationCallback {
    fun onLocationFound(location: LocationModel)
    fun onLocationUnavailable()
    fun onLocationError()
}
