/*
 * Keeps the app's current position in one process-wide object, seeded at startup from the
 * provider's last location or from latitude and longitude strings saved in preferences. Fixes
 * published as LocationChanged events reach setLocation only after subscribeLocationChanges has
 * attached the consumer. setLocation then updates the strings, persists them and sends an
 * UpdateLocation request. userId is kept separately for the map flow.
 */
package com.ixbeno.utils.location

import android.app.Activity
import android.content.Context
import com.adgvcxz.addTo
import com.torririx.base.location.LocationModel
import com.torririx.base.location.LocationProvider
import com.torririx.base.location.LocationProviderBase
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.LocationChanged
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.request.UpdateLocation
import com.ixbeno.ui.common.MapActivity
import com.ixbeno.utils.extensions.app
import io.reactivex.functions.Consumer

object LocationHelper {
    private var userId: String = ""
    private var latitude: String
    private var longitude: String
    private var location: LocationModel?
    private var locationProvider: LocationProviderBase? = LocationProvider(app)

    init {
        latitude = DefaultPreferenceStore.preferences.getString("latitude", "") ?: ""
        longitude = DefaultPreferenceStore.preferences.getString("longitude", "") ?: ""
        // The provider's location wins. Otherwise both saved strings must parse as doubles: "52.5"
        // and "13.4" give LocationModel(52.5, 13.4), while an empty or unparsable value leaves
        // location null.
        location = locationProvider?.location ?:
                latitude.toDoubleOrNull()?.let { latitude ->
                    longitude.toDoubleOrNull()?.let {
                        LocationModel(latitude, it)
                    }
                }
    }

    fun isPlayServicesAvailable(activity: Activity): Boolean {
        // Returns false when there is no provider.
        return locationProvider?.checkPlayServices(activity, R.string.no_google_play) ?: false
    }

    fun getLatitude(): String {
        return latitude
    }

    fun getLocation(): LocationModel? {
        return location
    }

    fun getLongitude(): String {
        return longitude
    }

    fun getUserId(): String {
        return userId
    }

    /** Starts location updates; each fix arrives as LocationChanged and is stored by setLocation. */
    fun request() {
        locationProvider?.start()
    }

    fun disconnectProvider() {
        (locationProvider as? LocationProvider)?.stop()
    }

    fun setLatitude(value: String) {
        latitude = value
        // An empty value changes only the in-memory field and leaves the saved preference as it
        // was, so the next start restores the last non-empty value.
        if(value.isNotEmpty()) {
            DefaultPreferenceStore.preferences.edit().putString("latitude", value).apply()
        }
    }

    fun setLocation(value: LocationModel?) {
        location = value
        // A null value clears the model but keeps the latitude and longitude strings and
        // preferences, and sends no request.
        location?.let {
            setLongitude(it.longitude.toString())
            setLatitude(it.latitude.toString())
            // Fire-and-forget request; its subscription lives in app.disposables.
            UpdateLocation().request().subscribe().addTo(app.disposables)
        }
    }

    fun setLongitude(value: String) {
        longitude = value
        if(value.isNotEmpty()) {
            DefaultPreferenceStore.preferences.edit().putString("longitude", value).apply()
        }
    }

    fun setUserId(value: String) {
        userId = value
    }

    fun showLocationOnMap(context: Context, latitude: Double, longitude: Double) {
        MapActivity.startWithCoordinates(context, latitude, longitude)
    }

    fun startMapForUser(context: Context, userId: String) {
        // The user id is stored before the map screen is launched, so it can be read through
        // getUserId.
        setUserId(userId)
        MapActivity.startChooseLocation(context)
    }

    fun subscribeLocationChanges() {
        // Each call adds its own subscription, and every one of them calls setLocation for each
        // event.
        LocationChanged::class.java.toObservable().doOnNext(LocationChangedConsumer).subscribe().addTo(app.disposables)
    }

    private object LocationChangedConsumer: Consumer<LocationChanged> {
        override fun accept(state: LocationChanged) {
            setLocation(state.location)
        }

    }
}
