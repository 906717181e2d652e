/*
 * Edits an age range and a maximum distance, then saves them on submit. Slider callbacks turn
 * positions into SetMinAge, SetMaxAgeEvent and SetDistance actions on the CachedProfileStore, and
 * initBinding watches that store's minAge, maxAge and distance to refresh the labels. initView
 * reads the store's current model to place the sliders, so the store must already hold values when
 * the view is built. On submit, the previously saved filter is read from an encrypted cache file
 * and compared with the current values. Only a changed filter is saved and announced with a
 * delayed TapitFilterSaved bus event, and the screen then closes.
 */
package com.ixbeno.ui.tapit

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.AesCipher
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.TapitFilterSaved
import com.ixbeno.utils.SetDistance
import com.ixbeno.utils.SetMaxAgeEvent
import com.ixbeno.utils.SetMinAge
import com.ixbeno.widgets.RangeSlider
import com.ixbeno.widgets.SingleRangeSlider
import java.io.File
import java.io.FileInputStream
import java.util.UUID

/**
 * Implements both slider listener interfaces, so age range changes and distance changes reach this
 * activity directly.
 */
class TapitFilterActivity: BaseActivity<CachedProfileStore, TapitFilterModel>(), RangeSlider.OnRangeChangeListener, SingleRangeSlider.OnSingleRangeChangeListener {

    override val layoutId: Int = R.layout.activity_tapit_filter
    /**
     * A single store serves as viewModel, as the source of the bindings and as the target of the
     * slider actions, so all three share one state.
     */
    private val binding = CachedProfileStore()

    override val viewModel: CachedProfileStore get() {
        return binding
    }

    override fun initBinding() {
        binding.toBind(disposables) {
            add({ minAge }) { findViewById<TextView>(ViewIds.minAge).text = it.toString() }
            add({ maxAge }) { findViewById<TextView>(ViewIds.maxAge).text = it.toString() }
            add({distance}) {
                // Only the top slider position reaches this branch: progress 100 gives 100 * 10 +
                // 10 = 1010, so the labels show 1000km+ and the lower label and separator are
                // hidden, while progress 99 gives 1000 and shows "1000km".
                if (it > 1000) {
                    findViewById<TextView>(ViewIds.minDistance).visibility = View.GONE
                    findViewById<TextView>(ViewIds.line).visibility = View.GONE
                    findViewById<TextView>(ViewIds.maxDistance).text = "1000km+"
                } else {
                    findViewById<TextView>(ViewIds.minDistance).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.line).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.maxDistance).text = "${it}km"
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.title = ResourceUtils.getString(R.string.filter)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.mipmap.ic_editprofile_back)
        // Slider positions are ages minus 18, so ages 18 and 80 map to 0 and 62, and the first and
        // second progress callbacks add 18 back.
        findViewById<RangeSlider>(ViewIds.ageSlider).setRange(binding.currentModel().minAge - 18, binding.currentModel().maxAge - 18)
        findViewById<RangeSlider>(ViewIds.ageSlider).setOnRangeChangeListener(this)
        // A maximum of 100 covers distances from 10 to 1010 through the mapping progress * 10 +
        // 10.
        findViewById<SingleRangeSlider>(ViewIds.distanceSlider).setMax(100)
        // A stored distance of 510 sets the second progress to (510 - 10) / 10 = 50 on the 0..100
        // slider.
        findViewById<SingleRangeSlider>(ViewIds.distanceSlider).setSecondProgress((binding.currentModel().distance-10)/10)
        findViewById<SingleRangeSlider>(ViewIds.distanceSlider).setOnRangeChangeListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFirstProgressChanged(firstProgress: Int) {
        binding.action.onNext(SetMinAge(18 + firstProgress))
    }

    override fun onSecondProgressChanged(secondProgress: Int) {
        binding.action.onNext(SetMaxAgeEvent(18 + secondProgress))
    }

    /**
     * Nothing happens when a touch ends, because every progress change has already been sent to
     * the store.
     */
    override fun onTouchEnd() { }

    /**
     * This is the inverse of the initView mapping: progress 50 gives 50 * 10 + 10 = 510.
     */
    override fun onProgressChanged(progress: Int) = binding.action.onNext(SetDistance(progress * 10 + 10))

    /**
     * One shared instance is reused for every delayed post of TapitFilterSaved on the bus.
     */
    internal class FilterSaveDelayTask: Runnable {
        companion object {
            val instance = FilterSaveDelayTask()
        }
        override fun run() {
            RxBusUtils.post(TapitFilterSaved)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ac_edit_info_photo_submit) {
            val cacheFor = CacheKey.forTapitFilterOther(UserService.user?.user_id)
            var data: TapitFilterModel? = null
            val key = cacheFor.key
            val api = cacheFor.api
            // Read the previously saved filter from the encrypted cache file
            val dir = CacheManager.getCacheDirectory(key)
            // The file name is the md5 of api, or a random UUID when md5 returns null, and a
            // random name is not expected to match a saved file.
            val name = CacheManager.md5(api) ?: UUID.randomUUID().toString()
            val file = File(dir, name)
            try {
                if (file.exists()) {
                    FileInputStream(file).use { stream ->
                        val bytes = ByteArray(stream.available())
                        stream.read(bytes)
                        val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                        val json = String(decrypted, Charsets.UTF_8)
                        data = Gson().fromJson(json, TapitFilterModel::class.java)
                    }
                }
            } catch (e: Exception) {
                // Any read, decrypt or parse failure drops this cache entry and leaves data null,
                // so the comparison below uses the defaults.
                CacheManager.removeCache(key, api)
                e.printStackTrace()
            }
            val filter = TapitFilterModel(
                binding.currentModel().minAge, binding.currentModel().maxAge, binding.currentModel().distance
            )
            // A missing saved filter is compared as the defaults 18, 80 and 500, so submitting the
            // defaults untouched saves nothing. Data class equality compares all three fields.
            if ((data ?: TapitFilterModel()) != filter) {
                cacheFor.save(filter)
                // The TapitFilterSaved event is posted 300 ms after save, on the Handler of the
                // thread handling the menu click.
                Handler().postDelayed(
                    FilterSaveDelayTask.instance, 300
                )
            }
            // The screen closes on submit whether or not the filter changed.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
