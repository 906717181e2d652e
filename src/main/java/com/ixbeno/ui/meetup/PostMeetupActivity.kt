/*
 * Builds a screen for composing a meetup post with up to 140 characters of text, up to three
 * photos and an optional geocoded location. The post type is an index passed in the "data" extra.
 * initView wires the views and sets the starting location state. initBinding listens on RxBusUtils
 * for photo deletions and location changes and routes them into refreshImages and displayLocation.
 * The done button builds a PostMeetupRequest from the shared selectedPaths and selectedLocation,
 * and on success returns RESULT_OK and finishes; every Rx subscription is added to disposables.
 */
package com.ixbeno.ui.meetup

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import com.adgvcxz.addTo
import com.torririx.base.location.LocationModel
import com.torririx.base.util.LocationChanged
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.cameraPermission
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.network.request.PostMeetupRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.common.ImageViewActivity
import com.ixbeno.utils.DeleteImage
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.LengthLimitFilter
import com.ixbeno.utils.extensions.openLocationSettings
import com.ixbeno.utils.extensions.hasLocationPermissions
import com.ixbeno.utils.extensions.isGpsEnabled
import com.ixbeno.utils.location.LocationHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.IOException

class PostMeetupActivity : EmptyActivity(){
    override val layoutId: Int
        get() = R.layout.activity_create_meet_up

    /**
     * The three photo slots, looked up lazily so findViewById runs after the layout from layoutId
     * is in place; slot i shows selectedPaths[i].
     */
    private val images by lazy {
        listOf<ImageView>(
            findViewById<ImageView>(ViewIds.image1),
            findViewById<ImageView>(ViewIds.image2),
            findViewById<ImageView>(ViewIds.image3)
        )
    }

    /**
     * Written only by displayLocation, so it stays null until a location has been shown, and it
     * can hold an empty location when geocoding found no match.
     */
    private var selectedLocation: GeoLocation? = null
    /**
     * Local paths of the chosen photos in slot order; goToImagePicker asks the picker for only
     * maxCount minus the current size, so with a maxCount of 3 the list stays within the three
     * slots.
     */
    private val selectedPaths = ArrayList<String>()
    private var maxCount: Int = 3

    companion object {
        /**
         * The launcher delivers this activity's RESULT_OK back to the caller; type is stored under
         * "data" and read back by the lazy type property.
         */
        fun start(context: ComponentActivity, launcher: ActivityResultLauncher<Intent>, type: String) {
            val intent = Intent(context, PostMeetupActivity::class.java)
            intent.putExtra("data", type)
            launcher.launch(intent)
        }
    }

    /**
     * A string index into meetup_type_arr for the title; the request sends it plus one, so "0" is
     * posted as "1".
     */
    private val type by lazy {
        intent.getStringExtra("data")?:""
    }

    /**
     * A non-empty location shows the checked checkbox labelled with the place and hides the access
     * prompt and icon; an empty one does the reverse. For an empty location the label uses the
     * unknown string as city, while the stored value stays empty.
     */
    private fun displayLocation(location: GeoLocation){
        val mLocation = location
        val cb = (findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation))
        cb.text = (if (location.isEmpty())location.copy(city = ResourceUtils.getString(R.string.unknown)) else location).displayName
        val tv = findViewById<TextView>(ViewIds.accessLocation)
        tv.visibility = if (mLocation.isEmpty()) View.VISIBLE else View.INVISIBLE
        val iv = findViewById<ImageView>(ViewIds.locationImage)
        iv.visibility = if (!mLocation.isEmpty()) View.INVISIBLE else View.VISIBLE

        cb.isChecked = !mLocation.isEmpty()
        cb.visibility = if (!mLocation.isEmpty()) View.VISIBLE else View.INVISIBLE

        try {
            if (isGpsEnabled && hasLocationPermissions()){
                cb.isChecked = !mLocation.isEmpty()
            }else{
                cb.isChecked = !mLocation.isEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // selectedLocation keeps the geocoded location, without any substituted city.
        selectedLocation = mLocation
    }

    private fun getAddress(location: LocationModel): GeoLocation {
        val geocoder = Geocoder(this)
        // Configured coordinates take precedence over the device location
        val list = try {
            geocoder.getFromLocation(LocationHelper.getLatitude().toDoubleOrNull()?:location.latitude,
                LocationHelper.getLongitude().toDoubleOrNull()?:location.longitude,
                1)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // With no match for these coordinates, an empty location is returned.
        return list?.map { GeoLocation(country = it.countryName?:"", state = it.adminArea?:"", city = it.locality?:"") }
            ?.firstOrNull() ?: GeoLocation(country = "", state = "", city = "")
    }

    /**
     * An index equal to selectedPaths.size is the slot where refreshImages put the add icon.
     * Example: with one photo, tapping slot 1 opens the picker for two more and appends them,
     * while tapping slot 0 opens the viewer over the full list at photo 0.
     */
    private fun goToImagePicker(index:Int){
        cameraPermission()
            .subscribe { granted ->
                if (index == selectedPaths.size){
                    TakePhotoHelper(this)
                        .chooseMultiplePhoto(maxCount - selectedPaths.size,true){ list ->
                            selectedPaths.addAll(list)
                            refreshImages()
                        }
                }else{
                    ImageViewActivity.startActivity(this, selectedPaths, index, true)
                }
            }
            .addTo(disposables)
    }

    /**
     * Example with two paths: slots 0 and 1 load their photos with 2dp corners, slot 2 gets the
     * add icon, and the hide loop runs from 3 until 3, so it does nothing. With no paths, slot 0
     * shows the add icon and slots 1 and 2 are gone.
     */
    private fun refreshImages(){
        selectedPaths.zip(images).forEach { (path,iv) ->
            iv.visibility = View.VISIBLE
            val builder = GlideBuilder(iv, File(path))
            builder.setRoundedCornerRadiusDp(ResourceUtils.dpToPx(2))
            builder.into()
        }
        if (selectedPaths.size < images.size){
            images[selectedPaths.size].visibility = View.VISIBLE
            images[selectedPaths.size].setImageResource(R.mipmap.ic_post_moment_add)
        }
        // The loop starts one past size so it skips the add slot; with three paths the range 4
        // until 3 is empty and all slots stay visible.
        for (j in selectedPaths.size+1 until images.size) {
            images[j].visibility = View.GONE
        }
    }

    /**
     * Builds the counter in two colours: the count clamped to 140 in c1, then "/140" in c4. For
     * example, 25 characters show "25/140".
     */
    private fun updateLengthText(length: Int) {
        val textView: TextView = findViewById(ViewIds.lengthText)
        val builder = SpannableStringBuilder()
        val colorSpan1 = ForegroundColorSpan(ResourceUtils.getColor(R.color.c1))
        val start1 = builder.length
        builder.append( minOf(length, 140).toString() )
        builder.setSpan(colorSpan1, start1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val colorSpan2 = ForegroundColorSpan(ResourceUtils.getColor(R.color.c4))
        val start2 = builder.length
        builder.append( "/140" )
        builder.setSpan(colorSpan2, start2, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = builder
    }

    override fun initBinding() {
        super.initBinding()
        // An index at or beyond the current size is ignored; removing one shifts later photos down
        // a slot before the redraw.
        RxBusUtils.toObservable(DeleteImage::class.java)
            .map(){ it.index }
            .subscribe{ index ->
                if (index < selectedPaths.size){
                    selectedPaths.removeAt(index)
                    refreshImages()
                }
            }
            .addTo(disposables)

        // Each LocationChanged event is geocoded and shown, replacing selectedLocation and
        // resetting the checkbox to match.
        RxBusUtils.toObservable<LocationChanged>(LocationChanged::class.java)
            .doOnNext(){ event ->
                displayLocation(getAddress(event.location))
            }
            .subscribe()
            .addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        (findViewById<TextView>(ViewIds.toolbarTitle)).text = getString(R.string.what_kind_of_want, ResourceUtils.getStringArray(R.array.meetup_type_arr)[type.toInt()])
        images.forEachIndexed { index, iv ->
            iv.setOnClickListener {
                goToImagePicker(index = index)
            }
        }

        // The checkbox starts visible and checked only when GPS is on, permissions are held and
        // LocationHelper has a location. displayLocation then runs and may still switch back to
        // the access prompt if geocoding returns nothing.
        if (isGpsEnabled && hasLocationPermissions() && LocationHelper.getLocation() != null){
                (findViewById<TextView>(ViewIds.accessLocation)).visibility = View.INVISIBLE
                (findViewById<ImageView>(ViewIds.locationImage)).visibility = View.INVISIBLE
                (findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation)).visibility = View.VISIBLE
                (findViewById<ImageView>(ViewIds.selectedImg)).visibility = View.VISIBLE
                (findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation)).isChecked = true
                displayLocation(getAddress(LocationHelper.getLocation()!!))
        }else{
            (findViewById<TextView>(ViewIds.accessLocation)).visibility = View.VISIBLE
            (findViewById<ImageView>(ViewIds.locationImage)).visibility = View.VISIBLE
            (findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation)).visibility = View.INVISIBLE
            (findViewById<ImageView>(ViewIds.selectedImg)).visibility = View.INVISIBLE
        }
        (findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation)).setOnCheckedChangeListener { buttonView, isChecked ->
            (findViewById<ImageView>(ViewIds.selectedImg)).visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        (findViewById<TextView>(ViewIds.accessLocation)).setOnClickListener {
            // With GPS off, the device location settings are opened instead. With GPS on, the
            // three permissions are requested, the filter passes only a grant, and a location
            // request is made only where Play services are available.
            if (isGpsEnabled){
                (RxPermissions(this)).request(
                    ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_NETWORK_STATE
                )
                    .filter { granted -> granted }
                    .doOnNext { b ->
                        if (LocationHelper.isPlayServicesAvailable(this@PostMeetupActivity)) {
                            LocationHelper.request()
                        }
                    }
                    .subscribe()
                    .addTo(disposables)
            }else{
                openLocationSettings()
            }
        }

        (findViewById<TextView>(ViewIds.done)).setTextColor(ResourceUtils.getColor(R.color.c5))
        (findViewById<EditText>(ViewIds.input)).apply {
            // Keeps the counter and the done colour in step with the text; done turns c1 only for
            // 1 to 140 characters, otherwise it stays c5 as it was set above.
            addTextChangedListener(object : TextWatcher {
                // Unused methods
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    updateLengthText(editable?.length ?: 0)
                    (this@PostMeetupActivity.findViewById<TextView>(ViewIds.done)).setTextColor(ResourceUtils.getColor(
                        if (editable.toString().length in 1..140) R.color.c1 else R.color.c5
                    ))
                }
            })
        }

        (findViewById<EditText>(ViewIds.input)).apply {
            // Assigning filters replaces any filters already on the EditText, so this
            // LengthLimitFilter is the only one.
            filters = arrayOf(LengthLimitFilter(140, ""))
        }

        // Initial draw with no photos: slot 0 shows the add icon, and slots 1 and 2 are gone.
        refreshImages()
        // Guards against double submission; the request's callback resets it
        var clicked = false
        (findViewById<TextView>(ViewIds.done)).setOnClickListener {
            val textLength = (findViewById<EditText>(ViewIds.input)).text.toString().length
            // Uses the same 1 to 140 rule as the done colour; taps with empty text, or while a
            // request is pending, are ignored.
            if (textLength !in 1..140 ||clicked) return@setOnClickListener
                clicked = true

            // The location is sent only while the checkbox is checked. The trailing lambda clears
            // clicked so the button can be tapped again.
            PostMeetupRequest((type.toInt()+1).toString(), (findViewById<EditText>(ViewIds.input)).text.toString(), if ((findViewById<com.google.android.material.checkbox.MaterialCheckBox>(ViewIds.displayLocation)).isChecked) selectedLocation else null, selectedPaths){
                 clicked = false
            }
                .request()
            .subscribe {
                // Runs only on success; it disables creation through MyMeetupActivity before
                // returning RESULT_OK to the launcher.
                MyMeetupActivity.setCreateEnabled(false)
                setResult(Activity.RESULT_OK)
                finish()

            }.addTo(disposables)
        }
    }
}
