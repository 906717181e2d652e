/*
 * Runs MapActivity against a dynamic proxy map engine and a geocoder shadow. The proxy serves as
 * both the map delegate and the camera update factory. newLatLngZoom wraps the point, moveCamera
 * stores it in target, and getCameraPosition reports it. Every other call returns false, 0 or null
 * by its return type. One test shows a point and checks that the camera went there. It then picks
 * the current place for a chat and checks the shared latitude, longitude and geocoded name.
 */
package com.ixbeno.ui.common

import android.location.Address
import android.location.Geocoder
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.ixbeno.utils.LocationShare
import com.ixbeno.utils.location.LocationHelper
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.location.LocationModel
import com.torririx.base.util.ex.toObservable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy
import java.util.Locale

/** The device's geocoder: names the point it is asked about. */
@Implements(Geocoder::class)
class PlaceNames {
    /**
     * Returns one US-locale address whose first line carries the coordinates, so the shared place
     * name can be predicted. For example, 40.71 and -74.0 give "Near 40.71, -74.0". The max
     * argument is not used.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> =
        listOf(Address(Locale.US).apply { setAddressLine(0, "Near $latitude, $longitude") })
}

@RunWith(AppTestRunner::class)
class MapTest {
    /**
     * The last point the proxy was told to move the camera to. It reads 0, 0 until a move.
     */
    private var target = LatLng(0.0, 0.0)

    /** The map engine Play Services would load: the camera moves where it is told. */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGoogleMapDelegate::class.java, ICameraUpdateFactoryDelegate::class.java)) { _, m, args ->
        when (m.name) {
            "newLatLngZoom" -> ObjectWrapper.wrap(args[0])
            "moveCamera" -> { target = ObjectWrapper.unwrap(args[0] as IObjectWrapper) as LatLng; null }
            "getCameraPosition" -> CameraPosition(target, 15f, 0f, 0f)
            else -> when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; else -> null }
        }
    }

    /**
     * Starts a plain Activity and runs from on it so it launches the map. It then builds
     * MapActivity from the intent that host started and calls onMapReady with a GoogleMap over the
     * proxy.
     */
    private fun open(from: android.app.Activity.() -> Unit): MapActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get().apply(from)
        return Robolectric.buildActivity(MapActivity::class.java, startedFrom<MapActivity>(host)).setup().get()
            .apply { onMapReady(GoogleMap(engine as IGoogleMapDelegate)) }
    }

    @Test
    @Config(shadows = [PlaceNames::class])
    fun theMapShowsAPlaceAtItsCoordinatesAndHandsBackThePlaceChosenForTheChat() {
        // Hands the proxy to CameraUpdateFactory through zza before any map opens. The test relies
        // on the screen's camera updates then going through newLatLngZoom on the proxy.
        CameraUpdateFactory.zza(engine as ICameraUpdateFactoryDelegate)
        open { LocationHelper.showLocationOnMap(this, 34.05, -118.24) }
        assertEquals(LatLng(34.05, -118.24), target)

        // The shared point must equal this location, so startMapForUser is expected to centre the
        // camera on it.
        LocationHelper.setLocation(LocationModel(40.71, -74.0))
        var shared: LocationShare? = null
        val listening = LocationShare::class.java.toObservable().subscribe { shared = it }
        val map = open { LocationHelper.startMapForUser(this, "42") }
        // Submit shares the camera's current position together with the name the geocoder shadow
        // gives it.
        shadowOf(map).clickMenuItem(R.id.menu_ac_edit_info_photo_submit)
        waitUntil { map.isFinishing }
        listening.dispose()
        assertEquals(listOf(40.71, -74.0, "Near 40.71, -74.0"), shared!!.run { listOf(latitude, longitude, poi) })
    }
}
