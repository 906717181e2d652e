/*
 * Gets the device location from two sources: Google Play services' fused location API through a
 * GoogleApiClient, and the platform's network provider through LocationManager. start connects the
 * client and, if coarse location permission is granted, reports the last known network fix and
 * subscribes to network updates. onConnected then reports the last fused fix and subscribes to
 * fused updates. Each reported fix is written to the inherited location property and passed to the
 * callback if one is set. Both paths share lastUpdateTime as a 30-minute throttle, and stop
 * removes both subscriptions.
 */
package com.torririx.base.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

/**
 * Responsible for getting the current location of the mobile device.
 */
class LocationProvider(private val context: Context) : LocationProviderBase(),
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    companion object {
        /**
         * Shared by all instances: fused updates aim for every 30 minutes, accept them as often as
         * every 5 minutes, and favour battery over accuracy.
         */
        private val locationRequest = LocationRequest.create()
                .setInterval(30 * 60 * 1000) // 30 min
                .setFastestInterval(5 * 60 * 1000) // 5 min
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    }

    private val client: GoogleApiClient
    private val locationManager: LocationManager
    private var callback: LocationCallback? = null
    private var useCachedLocation = true
    /**
     * Milliseconds of the last throttled report, written by both the network listener and
     * onLocationChanged. At 0 nothing has been reported yet, so the first fix on either path
     * passes the 30-minute check.
     */
    private var lastUpdateTime = 0L
    /**
     * Kept so that start can unregister an earlier network listener and stop can unregister the
     * current one.
     */
    private var networkListener: android.location.LocationListener? = null

    init {
        client = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build()

        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun checkPlayServices(activity: Activity, requestCode: Int): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        if (result != ConnectionResult.SUCCESS) {
            if (result == ConnectionResult.SERVICE_MISSING
                    || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    || result == ConnectionResult.SERVICE_DISABLED) {
                // Only these three results show the resolution dialog, with request code 1. Any
                // other failure returns false without showing anything.
                googleAPI.getErrorDialog(activity, result, 1).show()
            }
            return false
        }
        return true
    }

    override fun start() {
        // Connecting is asynchronous. Fused results come later through onConnected or
        // onConnectionFailed, so the network fix below may be reported first.
        client.connect()
        //1st looks for cached location
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Without coarse permission this branch is skipped, and no network fix or network
            // updates are requested.
            val location =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location != null) {
                this.location = LocationModel(location.latitude, location.longitude)
                callback?.onLocationFound(this.location!!)
            }
            if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Removing the old listener first stops repeated start calls from stacking up
                // several listeners.
                networkListener?.let { locationManager.removeUpdates(it) }
                // Asks for network fixes at most every 10 minutes. The listener then drops any fix
                // that arrives within 30 minutes of the last throttled report.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        10 * 60 * 1000,
                        -1f,
                        object : android.location.LocationListener  {
                            override fun onLocationChanged(location: Location) {
                                // Example: if the fused path set lastUpdateTime 20 minutes ago,
                                // 1,200,000 ms is not above 1,800,000, so this fix is dropped. At
                                // 31 minutes the fix is stored and reported, and the window
                                // restarts.
                                if(System.currentTimeMillis() - lastUpdateTime > 30 * 60 * 1000) {
                                    this@LocationProvider.location = LocationModel(location.latitude, location.longitude)
                                    callback?.onLocationFound(this@LocationProvider.location!!)
                                    lastUpdateTime = System.currentTimeMillis()
                                }
                            }

                            override fun onProviderEnabled(provider: String) {}

                            override fun onProviderDisabled(provider: String) {}
                            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

                }.also { networkListener = it }
            )
            }
        }
    }

    fun stop() {
        // Disconnecting ends fused updates. The network listener is held by LocationManager, so it
        // has to be removed separately.
        client.disconnect()
        networkListener?.let { locationManager.removeUpdates(it) }
        networkListener = null
    }

    override fun onConnected(bundle: Bundle?) {
        // Without permission the client stays connected but reports nothing and subscribes to
        // nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val location = LocationServices.FusedLocationApi.getLastLocation(client)
        // A fused last fix is reported if there is one, and null reports unavailable. Updates are
        // requested in both cases.
        if (location != null && useCachedLocation) {
            this.location = LocationModel(location.latitude, location.longitude)
            callback?.onLocationFound(this.location!!)
        } else if (location == null) {
            callback?.onLocationUnavailable()
        }

        // Fused fixes from this request are delivered to onLocationChanged below.
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this)
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        callback?.onLocationError()
    }

    /**
     * Every non-null fix is stored and reported. With lastUpdateTime at 0, the first fix also
     * passes the check and disconnects the client, ending fused updates.
     */
    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            this.location = LocationModel(location.latitude, location.longitude)
            callback?.onLocationFound(this.location!!)
            // Example: if the network listener set lastUpdateTime 10 minutes ago, this check
            // fails. The client then stays connected, so fused fixes keep arriving and being
            // reported.
            if(System.currentTimeMillis() - lastUpdateTime > 30 * 60 * 1000) {
                lastUpdateTime = System.currentTimeMillis()
                client.disconnect()
            }
        } else {
            callback?.onLocationUnavailable()
        }
    }
}
