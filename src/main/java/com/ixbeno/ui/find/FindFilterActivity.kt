/*
 * Drives a screen for editing search filters (location, age range, distance, how recently users
 * were online, and a contact option) held in FindFilterViewModel. Widget events become actions on
 * viewModel.action, and toBind pushes model changes back into the labels. On the submit menu item,
 * the activity reads the previous filter from an encrypted cache file and compares it with the
 * current model. If they differ, it saves the new filter and posts ClearSession 300 ms later, then
 * finishes. initBinding reads onlineView, which initView assigns, so initView has to run first.
 */
package com.ixbeno.ui.find

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.adgvcxz.toEvents
import com.google.gson.Gson
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.items.find.filter.ItemFilterLocationView
import com.ixbeno.items.find.filter.ItemFilterLocationViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.common.ChooseAddressActivity
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ClearSession
import com.ixbeno.utils.FilterContact
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetDistance
import com.ixbeno.utils.SetMaxAgeEvent
import com.ixbeno.utils.SetMinAge
import com.ixbeno.utils.SetOnline
import com.ixbeno.utils.SudyAddress
import com.ixbeno.widgets.RangeSlider
import com.ixbeno.widgets.SingleRangeSlider
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_new_sudy_filter.*
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import kotlin.text.Charsets

class FindFilterActivity : BaseActivity<FindFilterViewModel, FindFilterModel>(), RangeSlider.OnRangeChangeListener, SingleRangeSlider.OnSingleRangeChangeListener {

    /**
     * Positions match onlineTags, so index i in this array pairs with onlineTags[i].
     */
    private lateinit var onlineView: Array<TextView>

    /**
     * Each tag is the value sent in SetOnline for the online option at the same index; the first
     * entry pairs with onlineAll.
     */
    private val onlineTags = arrayOf("", "0", "1", "3", "4", "5")

    override val layoutId: Int = R.layout.activity_new_sudy_filter

    override val viewModel: FindFilterViewModel = FindFilterViewModel()


    override fun initBinding() {

        viewModel.toBind(disposables) {
            // An empty city shows the localized "all" text instead of a blank label.
            add({ city() }, {
                locationText.text = if (isEmpty())
                    R.string.all.string
                else
                    this

            })

            add({ minAge }, { minAge.text = toString() })

            add({ maxAge }, { maxAge.text = toString() })

            // Above 1000 km the label collapses to "1000km+" and the min label and separator are
            // hidden. Slider step 100 gives 100 * 10 + 10 = 1010, which shows "1000km+"; step 99
            // gives 1000, which shows "1000km".
            add({ distance }, {
                if (this > 1000) {
                    minDistance.visibility = View.GONE
                    line.visibility = View.GONE
                    maxDistance.text = "1000km+"
                } else {
                    minDistance.visibility = View.VISIBLE
                    line.visibility = View.VISIBLE
                    maxDistance.text = "${this}km"
                }
            })

            // indexOf returns -1 when online matches no tag, and then no option is restyled.
            // Otherwise every option is reset to the plain style before the selected one is
            // coloured and bolded, so only one stays highlighted.
            add({ onlineTags.indexOf(online) }, {
                if (this >= 0) {
                    onlineView.forEach {
                        it.setTextColor(R.color.c73.color)
                        it.paint.isFakeBoldText = false
                    }
                    onlineView[this].apply {
                        setTextColor(R.color.c1.color)
                        paint.isFakeBoldText = true
                    }

                }
            })


        }

        // Tapping the location row opens ChooseAddressActivity with true as its flag.
        viewModel.toEvents {
            section<Unit, View> {
                observable = { clicks() }
                actionItem {
                    view = locationLayout
                    action { ChooseAddressActivity.start(this@FindFilterActivity, true) }
                }
            }
        }.addTo(disposables)

        // Each option's clicks map to its own index, and the index then maps to SetOnline carrying
        // the matching tag.
        Observable.merge(onlineView.mapIndexed { index, textView ->
            textView.clicks().map { index }
        }).map { SetOnline(onlineTags[it]) }.bindTo(viewModel.action).addTo(disposables)


        // Sends Refresh to the hot-cities list so the horizontal list gets its items.
        viewModel.hotCities.action.onNext(Refresh)

    }

    override fun initView(savedInstanceState: Bundle?) {

        supportActionBar?.title = R.string.filter.string

        toolbar.setNavigationIcon(R.mipmap.ic_editprofile_back)

        onlineView = arrayOf(
                onlineAll, online3h, online1d, online7d, online15d, online30d
        )



        // Slider positions are ages offset by 18; for example, minAge 25 starts at position 7.
        // onFirstProgressChanged and onSecondProgressChanged add the 18 back.
        rangeSlider.setRange(viewModel.currentModel().minAge - 18, viewModel.currentModel().maxAge - 18)
        rangeSlider.setOnRangeChangeListener(this)

        distanceSlider.setMax(100)
        // The slider has 100 steps, and the stored distance maps to step (distance - 10) / 10, the
        // inverse of onProgressChanged, so 100 km starts at step 9.
        distanceSlider.setSecondProgress((viewModel.currentModel().distance - 10) / 10)
        distanceSlider.setOnRangeChangeListener(this)


        // location
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val adapter = RecyclerAdapter(viewModel.hotCities) {
            ItemFilterLocationView()
        }

        recyclerView.adapter = adapter

        // A tapped hot city posts SetAddressValue with empty country and state and the item's
        // address; items that are not ItemFilterLocationViewModel are dropped by ofType.
        adapter.itemClicks()
                .map { viewModel.hotCities.currentModel().items[it] }
                .ofType(ItemFilterLocationViewModel::class.java)
                .doOnNext { b ->
                    SetAddressValue(SudyAddress("", "", b.currentModel().address)).post()
                }
                .subscribe()
                .addTo(disposables)

        // contact
        contactLayout.visibility = if (!UserService.isTypeD()) View.GONE else View.VISIBLE

        // The switch is set from the model before subscribing, and skipInitialValue keeps that
        // first state from being sent back as a FilterContact action.
        contactSwitch.isChecked = viewModel.currentModel().contact

        contactSwitch.checkedChanges()
                .skipInitialValue()
                .map { FilterContact(it) }
                .bindTo(viewModel.action)
                .addTo(disposables)


    }

    /**
     * Only delegates to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Required by the slider listeners; no work is done when a touch ends.
     */
    override fun onTouchEnd() {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ac_edit_info_photo_submit) {
            val user = UserService.user
            val cacheKey = CacheKey.forSudyFilter(user?.user_id)
            val cacheKeyValue = cacheKey.key
            val cacheKeyValueApi = cacheKey.api

            val cacheValueDir: File = CacheManager.getCacheDirectory(cacheKeyValue)
            // The cache file is named by the hash of the api key, or by a random UUID when the
            // hash is null; a fresh random name matches no existing file, so the read below is
            // skipped.
            val cacheValueName = CacheManager.md5(cacheKeyValueApi) ?: UUID.randomUUID().toString()
            val cacheValueFile = File(cacheValueDir, cacheValueName.toString())

            var oldValue: SudyFilterModel? = null

            try {

                // The file is read into a buffer sized by available(), decrypted with the cache
                // key and IV, and parsed as JSON into SudyFilterModel.
                if (cacheValueFile.exists()) {
                    FileInputStream(cacheValueFile).use { inputStream ->
                    val bytes = ByteArray(inputStream.available())
                    inputStream.read(bytes)
                    val value = Gson().fromJson(AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes).toString(Charsets.UTF_8),
                            SudyFilterModel::class.java)
                    oldValue = value
                    }
                }

            } catch (e: Exception) {
                // Any read, decrypt or parse failure removes the cache entry, leaving oldValue
                // null so a default model is used for the comparison.
                CacheManager.removeCache(cacheKeyValue, cacheKeyValueApi)
                e.printStackTrace()
            }

            oldValue = oldValue ?: SudyFilterModel()

            // The contact flag is stored as "1" or "0" rather than a Boolean.
            val newValue = SudyFilterModel(
                    viewModel.currentModel().online,
                    viewModel.currentModel().country,
                    viewModel.currentModel().state,
                    viewModel.currentModel().city,
                    viewModel.currentModel().minAge,
                    viewModel.currentModel().maxAge,
                    viewModel.currentModel().distance,
                    if (viewModel.currentModel().contact) "1" else "0"
            )

            // The comparison uses SudyFilterModel's equals. A missing or unreadable cache is
            // compared against the default model, so a filter equal to the default is not saved.
            if (oldValue != newValue) {
                cacheKey.save(newValue)

                // ClearSession goes out 300 ms later on a Handler tied to the current thread's
                // looper, after the save call has returned.
                Handler().postDelayed({
                    ClearSession.post()
                }, 300)
            }

            // The activity closes whether or not the filter changed.
            finish()


        }

        // Returns the base result even when the submit item was handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onProgressChanged(value: Int) {
        // Maps a step to kilometres as value * 10 + 10: step 0 gives 10 km and step 9 gives 100
        // km.
        viewModel.action.onNext(SetDistance(value * 10 + 10))
    }

    override fun onFirstProgressChanged(start: Int) {
        // Adds back the 18-year offset applied in initView; position 0 gives 18.
        viewModel.action.onNext(SetMinAge(start + 18))
    }

    override fun onSecondProgressChanged(start: Int) {
        // Uses the same 18-year offset as the minimum thumb.
        viewModel.action.onNext(SetMaxAgeEvent(start + 18))
    }

}
