/*
 * Builds the starting state of the find filter screen from two encrypted disk caches: the user's
 * saved filter and the last fetched user counts for the filter location. When the "GetLocation"
 * value in the user cache is 1 and a country count is present, the location is narrowed to the
 * user's own city, state or country, whichever is the first with at least 100 users. Otherwise the
 * saved filter is used as is. Later edits come in as mutations from the screen and as address
 * events from the RxBus; transformMutation merges them and scan applies them in place. A nested
 * list model shows hot cities and marks the one matching the saved city.
 */
package com.ixbeno.ui.find

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.google.gson.Gson
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.content.request.GetFilterLocation
import com.ixbeno.content.request.GetHotCityInfo
import com.ixbeno.content.response.FilterLocation
import com.ixbeno.content.response.HotCountry
import com.ixbeno.items.find.filter.ItemFilterLocationViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.FilterContact
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetDistance
import com.ixbeno.utils.SetMaxAgeEvent
import com.ixbeno.utils.SetMinAge
import com.ixbeno.utils.SetOnline
import com.ixbeno.utils.Translator
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.util.UUID

/**
 * Both vals, initModel and hotCities, are assigned in init, so every branch there must produce a
 * FindFilterModel.
 */
class FindFilterViewModel : BaseViewModel<FindFilterModel>() {

    override val initModel: FindFilterModel

    /**
     * Built from the saved filter, not from initModel, so the marked hot city follows the saved
     * city even when initModel narrowed the location.
     */
    val hotCities: BaseRecyclerViewModel<HotCountry>

    init {
        // Saved filter of the current user, read from the encrypted cache
        val filterCache = CacheKey.forSudyFilter(UserService.user?.user_id)
        // The cache key names the directory and the api string, once hashed, names the file inside
        // it.
        val filterDirName = filterCache.key
        val filterKeyName = filterCache.api
        val filterDir = CacheManager.getCacheDirectory(filterDirName)
        // If hashing gives null, a random name is used, which in practice finds no existing file,
        // so the default filter is used.
        val filterFileName = CacheManager.md5(filterKeyName) ?: UUID.randomUUID().toString()
        val filterFile = File(filterDir, filterFileName)
        var cachedFilter: SudyFilterModel? = null
        try {
            if (filterFile.exists()) {
                // The whole file is read, decrypted with the shared cache key and IV, and parsed
                // as JSON.
                FileInputStream(filterFile).use { stream ->
                val bytes = ByteArray(stream.available())
                stream.read(bytes)
                val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                val json = String(decrypted, Charsets.UTF_8)
                cachedFilter = Gson().fromJson(json, SudyFilterModel::class.java)
                }
            } else {
                cachedFilter = null
            }
        } catch (e: Exception) {
            // Any failure in reading, decrypting or parsing deletes the entry, so a broken file is
            // not read again on the next start; cachedFilter stays null.
            CacheManager.removeCache(filterDirName, filterKeyName)
            e.printStackTrace()
        }
        // With no usable cache, a default SudyFilterModel supplies every field below.
        val chooseFilter: SudyFilterModel = cachedFilter ?: SudyFilterModel()

        // Cached user counts of the filter location
        val cityCache = GetFilterLocation().cache
        val cityDirName = cityCache.key
        val cityKeyName = cityCache.api
        val cityDir = CacheManager.getCacheDirectory(cityDirName)
        val cityFileName = CacheManager.md5(cityKeyName) ?: UUID.randomUUID().toString()
        val cityFile = File(cityDir, cityFileName)
        var cityResponse: FilterLocation? = null
        try {
            if (cityFile.exists()) {
                cityResponse = FileInputStream(cityFile).use { stream ->
                val bytes = ByteArray(stream.available())
                stream.read(bytes)
                val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                val json = String(decrypted, Charsets.UTF_8)
                Gson().fromJson(json, FilterLocation::class.java)
                }
            } else {
                cityResponse = null
            }
        } catch (e: Exception) {
            CacheManager.removeCache(cityDirName, cityKeyName)
            e.printStackTrace()
        }

        val any = UserService.user
        // Without a logged-in user or cached counts, the saved filter is used unchanged.
        initModel = if (any != null && cityResponse != null) {
            // The default of 2 means a missing value never triggers narrowing; only 1 does.
            val refreshLocation = UserService.userCache?.getInt("GetLocation", 2) == 1
            if (refreshLocation && !cityResponse.user_count_country.isNullOrEmpty()) {
                // Writing 2 back means the automatic pick happens once per time the value is set
                // to 1, and FindMainFragment stops fetching counts too; apply writes
                // asynchronously.
                val editor = UserService.userCache?.edit()
                if (editor != null) {
                    editor.putInt("GetLocation", 2)
                    editor.apply()
                }
                // Counts arrive as strings; non-numeric or empty text counts as 0. For example
                // "250" gives 250, which passes the 100 threshold and selects the user's own city.
                val cityCount = cityResponse.user_count_city.toIntOrNull() ?: 0
                if (cityCount >= 100) {
                    // The narrowed branches pass no contact argument, so the constructor's default
                    // applies instead of the saved contact setting.
                    FindFilterModel(
                        chooseFilter.online,
                        any.country,
                        any.state,
                        any.city,
                        chooseFilter.minAge,
                        chooseFilter.maxAge,
                        chooseFilter.distance
                    )
                } else {
                    // Too few users in the city: keep the user's country and state and clear the
                    // city to "", the same value scan uses for "all".
                    val stateCount =
                        cityResponse.user_count_state.toIntOrNull()
                            ?: 0
                    if (stateCount >= 100) {
                        FindFilterModel(
                            chooseFilter.online,
                            any.country,
                            any.state,
                            "",
                            chooseFilter.minAge,
                            chooseFilter.maxAge,
                            chooseFilter.distance
                        )
                    } else {
                        // Too few in the state as well: keep only the user's country.
                        val countryCount =
                            cityResponse.user_count_country.toIntOrNull()
                                ?: 0
                        if (countryCount >= 100) {
                            FindFilterModel(
                                chooseFilter.online,
                                any.country,
                                "",
                                "",
                                chooseFilter.minAge,
                                chooseFilter.maxAge,
                                chooseFilter.distance
                            )
                        } else {
                            // No level reaches 100, so the saved filter is used, including its
                            // contact flag, which is stored as the string "1".
                            FindFilterModel(
                                chooseFilter.online,
                                chooseFilter.country,
                                chooseFilter.state,
                                chooseFilter.city,
                                chooseFilter.minAge,
                                chooseFilter.maxAge,
                                chooseFilter.distance,
                                chooseFilter.contact == "1"
                            )
                        }
                    }
                }
            } else {
                // The value is not 1 or the country count is empty, so nothing is narrowed.
                FindFilterModel(
                    chooseFilter.online,
                    chooseFilter.country,
                    chooseFilter.state,
                    chooseFilter.city,
                    chooseFilter.minAge,
                    chooseFilter.maxAge,
                    chooseFilter.distance,
                    chooseFilter.contact == "1"
                )
            }
        } else {
            FindFilterModel(
                chooseFilter.online,
                chooseFilter.country,
                chooseFilter.state,
                chooseFilter.city,
                chooseFilter.minAge,
                chooseFilter.maxAge,
                chooseFilter.distance,
                chooseFilter.contact == "1"
            )
        }
        hotCities = HotCityListViewModel(chooseFilter)
    }

    /**
     * Address picks posted on the RxBus are merged with the screen's own mutations, so a selection
     * made elsewhere reaches this model.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        val address = RxBusUtils.toObservable(SetAddressValue::class.java)
        return Observable.merge(address, mutation)
    }

    /**
     * Edits the model in place and returns the same instance, after calling super.scan with it.
     */
    override fun scan(model: FindFilterModel, mutation: IMutation): FindFilterModel {
        when (mutation) {
            is SetOnline -> {
                model.online = mutation.online
            }
            is SetMinAge -> {
                model.minAge = mutation.age
            }
            is SetMaxAgeEvent -> {
                model.maxAge = mutation.age
            }
            is SetDistance -> {
                model.distance = mutation.distance
            }
            is SetAddressValue -> {
                // The localized "all" label is stored as "". For example, choosing "All" as city
                // with a real state gives city "" and keeps the state.
                if (mutation.value.city == ResourceUtils.getString(R.string.all)) {
                    model.city = ""
                } else {
                    model.city = mutation.value.city
                }
                if (mutation.value.state == ResourceUtils.getString(R.string.all)) {
                    model.state = ""
                } else {
                    model.state = mutation.value.state
                }
                if (mutation.value.country == ResourceUtils.getString(R.string.all)) {
                    model.country = ""
                } else {
                    model.country = mutation.value.country
                }
            }
            is FilterContact -> {
                model.contact = mutation.isFilter
            }
        }
        super.scan(model, mutation)
        return model
    }

    /**
     * Lists hot cities; an item is marked when its city_name equals the saved filter's city.
     */
    class HotCityListViewModel(private val filter: SudyFilterModel) : BaseRecyclerViewModel<HotCountry>() {

        class HotCityRequest(params: GetHotCityInfo) : BaseListRequest<HotCountry>(params)

        private val hotCityRequest = HotCityRequest(GetHotCityInfo())

        override val initModel: RecyclerModel

        init {
            // Cached hot cities are shown at once, before any network request.
            val items = hotCityRequest.readCache().map {
                ItemFilterLocationViewModel(it, filter.city == it.city_name)
            }
            initModel = RecyclerModel(items, false, false)
        }

        /**
         * The refresh flag is ignored; every load requests the full list.
         */
        override fun getData(refresh: Boolean): Observable<List<HotCountry>> {
            return hotCityRequest.requestList()
        }

        override fun transform(
            position: Int,
            model: HotCountry
        ): Observable<RecyclerItemViewModel<out IModel>> {
            // Applies the same matching rule as init, so fetched items are marked the same way as
            // cached ones.
            return RxExtensions.toObservable<RecyclerItemViewModel<out IModel>>(ItemFilterLocationViewModel(model, filter.city == model.city_name))
        }
    }
}
