/*
 * Shows a map screen in one of two modes, chosen by the boolean "data" extra: viewing a fixed
 * point with a marker, or picking a location by panning the camera and submitting. onCreate adds
 * the map fragment and asks for the map asynchronously, and onMapReady then places the camera. In
 * choose mode, onMapReady also rebuilds the submit menu if onCreateOptionsMenu has already stored
 * it. Submitting reads the camera centre, reverse-geocodes it, builds a static map image URL,
 * posts a LocationShare on the bus and closes the screen.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.LocationShare
import com.ixbeno.utils.location.LocationHelper

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class MapActivity : EmptyActivity(), OnMapReadyCallback {
    override val layoutId = R.layout.ac_map

    companion object {
        fun startChooseLocation(context: Context) {
            context.startActivity<MapActivity>("data" to true)
        }

        fun startWithCoordinates(context: Context, latitude: Double, longitude: Double) {
            // Longitude goes under "data1" and latitude under "data2", and onCreate reads them
            // back with the same pairing, so the keys must change together.
            context.startActivity<MapActivity>("data" to false, "data1" to longitude, "data2" to latitude)
        }
    }

    /**
     * Stays 0.0 in choose mode; only view mode overwrites it from the intent.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    /**
     * Held so onMapReady can rebuild the submit item; it is null until the options menu has been
     * created.
     */
    private var menu: Menu? = null
    /**
     * A missing extra reads as false, which means view mode.
     */
    private val chooseLocation by lazy { intent.getBooleanExtra("data", false) }
    private val mapFragment by lazy { SupportMapFragment() }
    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(find<Toolbar>(ViewIds.toolbar))
        find<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        supportFragmentManager.beginTransaction().apply {
            add(R.id.container, mapFragment)
        }.commit()
        // onMapReady runs later, so the camera and marker setup does not happen inside onCreate.
        mapFragment.getMapAsync(this)
        supportActionBar?.setTitle(ResourceUtils.getString(R.string.location))
        // The coordinates are read here so they are set before onMapReady uses them.
        if (!chooseLocation) {
            longitude = intent.getDoubleExtra("data1", 0.0)
            latitude = intent.getDoubleExtra("data2", 0.0)
            find<ImageView>(ViewIds.ac_map_location).visibility = View.GONE
        }
        // Without Play services the location button stays hidden in both modes.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            find<ImageView>(ViewIds.ac_map_location).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        if (chooseLocation) {
            menu.clear()
            menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        if (chooseLocation) {
            menu?.run {
                // Clearing first keeps a single copy of the items even when onCreateOptionsMenu
                // has already inflated them.
                clear()
                menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
            }
        }
        // The button is hidden for view mode; the else branch shows it again only in choose mode.
        find<ImageView>(ViewIds.ac_map_location).visibility = View.GONE
        if (!chooseLocation) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15.0f))
            // After moveCamera the camera target is the passed point, so the marker lands exactly
            // on it.
            googleMap.addMarker(MarkerOptions().position(googleMap.cameraPosition.target))
        } else {
            googleMap.isMyLocationEnabled = true
            find<ImageView>(ViewIds.ac_map_location).visibility = View.VISIBLE
            // The stored values are strings, and an empty one means there is no fix, so the camera
            // keeps its default position.
            if (!TextUtils.isEmpty(LocationHelper.getLongitude()) && !TextUtils.isEmpty(LocationHelper.getLatitude())) {
                val currentLatitude = LocationHelper.getLatitude().toDouble()
                val currentLongitude = LocationHelper.getLongitude().toDouble()
                // The move is skipped only when both values lie in 0..0.2. For example, 0.0,0.0
                // gives differences of 0.1 each and is skipped, while a latitude of 48.8 gives
                // 48.7 and moves the camera.
                if (Math.abs(currentLatitude - 0.1) > 0.1 || Math.abs(currentLongitude - 0.1) > 0.1) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLatitude, currentLongitude), 15.0f))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ac_edit_info_photo_submit) {
            try {
                // The chosen location is whatever point sits at the screen centre. If the map is
                // not ready yet, googleMap is null, this throws, and the outer catch handles it.
                val position = googleMap!!.cameraPosition.target

                val gcd = Geocoder(this)

                // Falls back to the coordinates when the geocoder fails or finds no address.
                val address = try {
                    gcd.getFromLocation(position.latitude, position.longitude, 1)?.firstOrNull()?.getAddressLine(0)
                } catch (e: Exception) {
                    null
                } ?: "${position.latitude},${position.longitude}"
                // The ":location" token is replaced with "latitude,longitude", for example
                // "48.8,2.3".
                val url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=600x300&maptype=roadmap&markers=color:red%7Clabel:S%7C:location&key=YOUR_API_KEY"
                    .replace(":location", "${position.latitude},${position.longitude}")
                // Subscribers receive the event only when the map was available, since any earlier
                // throw skips this line.
                RxBusUtils.post(LocationShare(position.latitude, position.longitude, url, address))
            } catch (e: Exception) {
                // Failures are ignored; the screen is closed either way
            } finally {
                // The screen closes whether or not the location was posted.
                finish()
            }
        }
        // The superclass result is returned even after the submit item has been handled.
        return super.onOptionsItemSelected(item)
    }


}
