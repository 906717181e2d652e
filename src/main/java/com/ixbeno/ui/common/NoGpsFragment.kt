/*
 * Shows a screen for when location is unavailable. Its one button opens the system location
 * settings if GPS is off. If GPS is on, it asks for the location and network-state permissions
 * and, once they are granted and Play Services are available, starts a location request through
 * LocationHelper.
 */
package com.ixbeno.ui.common

import android.Manifest
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.ViewModelFragment
import com.ixbeno.utils.extensions.openLocationSettings
import com.ixbeno.utils.extensions.isGpsEnabled
import com.ixbeno.utils.location.LocationHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class NoGpsFragment : ViewModelFragment() {

    override val layoutId: Int = R.layout.include_no_gps

    override fun View.initBindLayout() {
        findViewById<TextView>(ViewIds.openLocation).setOnClickListener {
            if (isGpsEnabled) {
                RxPermissions(requireActivity())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE)
                    .filter { it }
                    .doOnNext(GpsPermissionConsumer(this@NoGpsFragment))
                    .subscribe()
                    .addTo(disposables)
            } else {
                requireActivity().openLocationSettings()
            }
        }
    }

    /**
     * Keeps the fragment so it can reach its activity when the grant arrives.
     */
    class GpsPermissionConsumer(private val f: NoGpsFragment) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (LocationHelper.isPlayServicesAvailable(f.requireActivity())) {
                LocationHelper.request()
            }
        }
    }

}
