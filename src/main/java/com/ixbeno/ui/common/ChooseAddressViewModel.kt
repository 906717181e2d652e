/*
 * Drives a country, state and city picker backed by AddressManager. A SetCountryEvent loads the
 * country's states into regionList, or its cities into cityList when it has no states, and a
 * SetState loads that state's cities. Each load also emits SetLetters and SetIndex, so scan
 * updates the index letters and the visible level. When no deeper level exists, or a city is
 * chosen, the finished SudyAddress is posted on RxBusUtils. scan stores country and state first,
 * so later events read them back through currentModel().
 */
package com.ixbeno.ui.common

import com.adgvcxz.IEvent
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.adgvcxz.recyclerviewmodel.SetData
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.items.address.ItemAddressViewModel
import com.ixbeno.items.address.ItemLetterViewModel
import com.ixbeno.utils.AddressManager
import com.ixbeno.utils.AddressModel
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetCity
import com.ixbeno.utils.SetCountryEvent
import com.ixbeno.utils.SetIndex
import com.ixbeno.utils.SetLetters
import com.ixbeno.utils.SetState
import com.ixbeno.utils.SudyAddress
import io.reactivex.Observable
import java.util.Locale

class ChooseAddressViewModel(private val showAll: Boolean) : BaseViewModel<ChooseAddressModel>() {

    private val addressManager = AddressManager()

    val regionList = RegionListViewModel()
    val cityList = CityListViewModel()

    /**
     * Always returns the same RecyclerModel; its rows are replaced later by SetData pushed onto
     * action from mutate.
     */
    class RegionListViewModel : RecyclerViewModel() {
        private val state = RecyclerModel()
        override val initModel: RecyclerModel get() {
            return state
        }
    }

    class CityListViewModel : RecyclerViewModel() {
        private val state = RecyclerModel()
        override val initModel: RecyclerModel get() {
            return state
        }
    }

    /**
     * Declared above allList and the init block because both read it during construction.
     */
    private val countryItems = addressManager.getCountryItems()
    val allList = object : RecyclerViewModel() {

        override val initModel: RecyclerModel =
            RecyclerModel(toAddressItems(countryItems).prependAllEntry())

    }

    private val initialState: ChooseAddressModel

    init {
        // Index letters come from the letter header entries only, each cut to its first character
        // in upper case, so a header value "b" gives "B".
        initialState = ChooseAddressModel(letters = countryItems.filter {
            it.letter
        }.map {
            it.value.substring(0, 1).toUpperCase(Locale.US)
        })
    }

    override fun mutate(event: IEvent): Observable<com.adgvcxz.IMutation> {
        return when (event) {
            is SetCountryEvent -> {
                // Choosing the "all" entry finishes the selection at country level
                if (event.country == ResourceUtils.getString(R.string.all)) {
                    RxBusUtils.post(SetAddressValue(SudyAddress(event.country, "", "")))
                    Observable.empty()
                } else {
                    val states = toAddressItems(addressManager.getStates(event.country))
                    if (!states.isEmpty()) {
                        // Rows go to regionList first; the event itself is emitted as a mutation
                        // so that scan records the country and clears the state.
                        regionList.action.onNext(SetData(states.prependAllEntry()))
                        Observable.just(event,
                            SetLetters(states.filterIsInstance(ItemLetterViewModel::class.java)
                                .map { it.currentModel().value }),
                            SetIndex(1))
                    } else {
                        // Reached only for a country without states; the city list then follows
                        // the country directly at level 2.
                        val cities = toAddressItems(addressManager.getCities(event.country))
                        if (!cities.isEmpty()) {
                            cityList.action.onNext(SetData(cities.prependAllEntry()))
                            Observable.just(event,
                                SetLetters(cities.filterIsInstance(ItemLetterViewModel::class.java)
                                    .map { it.currentModel().value }),
                                SetIndex(2))
                        } else {
                            // With neither states nor cities, the address is complete with the
                            // country alone.
                            RxBusUtils.post(SetAddressValue(SudyAddress(event.country, "", "")))
                            super.mutate(event)
                        }
                    }

                }
            }
            is SetState -> {
                // Reads the country that scan stored from the earlier SetCountryEvent.
                val country = currentModel().country
                val cities = toAddressItems(addressManager.getCitiesInState(country, event.state))
                if (!cities.isEmpty()) {
                    cityList.action.onNext(SetData(cities.prependAllEntry()))
                    Observable.just(event,
                        SetLetters(cities.filterIsInstance(ItemLetterViewModel::class.java)
                            .map { it.currentModel().value }),
                        SetIndex(2))
                } else {
                    // A state without cities completes the address with an empty city.
                    RxBusUtils.post(SetAddressValue(SudyAddress(currentModel().country, event.state, "")))
                    super.mutate(event)
                }
            }
            is SetCity -> {
                // The city ends the selection, combined with the country and state that scan
                // stored.
                RxBusUtils.post(SetAddressValue(SudyAddress(currentModel().country, currentModel().state, event.city)))
                super.mutate(event)
            }
            else -> super.mutate(event)
        }
    }

    override val initModel: ChooseAddressModel get() {
        return initialState
    }

    /**
     * Mutates the given model in place and returns that same instance.
     */
    override fun scan(model: ChooseAddressModel, mutation: com.adgvcxz.IMutation): ChooseAddressModel {
        when (mutation) {
            is SetCountryEvent -> {
                model.country = mutation.country
                // Clearing the state keeps one from a previous country out of the address posted
                // after SetCity.
                model.state = ""
            }
            is SetState -> {
                model.state = mutation.state
            }
            is SetCity -> {
                model.city = mutation.city
            }
            is SetLetters -> {
                model.letters = mutation.list
            }
            is SetIndex -> {
                model.current = mutation.index
            }
        }
        super.scan(model, mutation)
        return model
    }

    /**
     * With showAll true, [A header, Alabama] becomes ["all" item, A header, Alabama]; with it
     * false, the contents stay the same.
     */
    private fun List<RecyclerItemViewModel<out com.adgvcxz.IModel>>.prependAllEntry(): List<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        val prepends =
            if (showAll) listOf(ItemAddressViewModel(ResourceUtils.getString(R.string.all))) else emptyList()
        return prepends + this
    }

    private fun toAddressItems(list: List<AddressModel>): List<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return list.map {
            // The letter flag decides between a header row and a selectable address row.
            if (it.letter) ItemLetterViewModel(it.value) else ItemAddressViewModel(it.value)
        }
    }

}
