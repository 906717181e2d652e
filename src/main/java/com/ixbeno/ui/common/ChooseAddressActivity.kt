/*
 * Lets the user pick a country, then a state, then a city from three lists, showing one list at a
 * time in a view flipper. initBinding gives each list an adapter over the matching view-model
 * list, binds the view model's letters and current step to the letter index bar, toolbar title and
 * flipper, and turns list clicks into SetCountryEvent, SetState or SetCity actions on the view
 * model. Touching the letter bar scrolls the visible list to the matching header. Any
 * SetAddressValue event posted on the bus closes the screen.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.adgvcxz.toBuilder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.items.address.ItemAddressModel
import com.ixbeno.items.address.ItemAddressView
import com.ixbeno.items.address.ItemAddressViewModel
import com.ixbeno.items.address.ItemQuickLetterModel
import com.ixbeno.items.address.ItemQuickLetterView
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetCity
import com.ixbeno.utils.SetCountryEvent
import com.ixbeno.utils.SetState
import com.ixbeno.widgets.QuickLetterView
import org.jetbrains.anko.startActivity

class ChooseAddressActivity : BaseActivity<ChooseAddressViewModel, ChooseAddressModel>() {

    companion object Launcher {
        /**
         * The flag travels as the "data" extra and is read back when the view model is first
         * created, defaulting to false if absent.
         */
        fun start(context: Context, isHome: Boolean) = context.startActivity<ChooseAddressActivity>("data" to isHome)
    }

    override val layoutId: Int = R.layout.activity_choose_address
    /**
     * Lazy, so the intent is read only on first access rather than during construction.
     */
    override val viewModel: ChooseAddressViewModel by lazy { ChooseAddressViewModel(intent.getBooleanExtra("data", false)) }

    override fun initBinding() {
        // Address item view models get ItemAddressView; any other item, such as a letter header,
        // gets ItemQuickLetterView.
        val generateItems: (RecyclerItemViewModel<out IModel>) -> IDefaultView<*> = {
            when (it) {
                is ItemAddressViewModel -> ItemAddressView()
                else -> ItemQuickLetterView()
            }
        }
        // All three lists share the same view factory.
        findViewById<RecyclerView>(ViewIds.countryRecyclerView).adapter = RecyclerAdapter(viewModel.allList, generateItems)
        findViewById<RecyclerView>(ViewIds.stateRecyclerView).adapter = RecyclerAdapter(viewModel.regionList, generateItems)
        findViewById<RecyclerView>(ViewIds.cityRecyclerView).adapter = RecyclerAdapter(viewModel.cityList, generateItems)

        viewModel.toBuilder {
            section<List<String>> {
                item {
                    value { letters }
                    behavior {
                        findViewById<QuickLetterView>(ViewIds.letter).setLetters(it)
                    }
                }
            }
            // distinctUntilChanged means the title and flipper update only when the step index
            // actually changes.
            section<Int> {
                filter { distinctUntilChanged() }
                item {
                    value { current }
                    behavior {
                        // Steps 0, 1 and 2 map to country, state and city titles; any other value
                        // leaves the title as it was but still sets the flipper child, so the
                        // flipper's child order must match these indexes.
                        when (it) {
                            0 -> supportActionBar?.title = ResourceUtils.getString(R.string.countries)
                            1 -> supportActionBar?.title = ResourceUtils.getString(R.string.states)
                            2 -> supportActionBar?.title = ResourceUtils.getString(R.string.cities)
                        }
                        findViewById<ViewFlipper>(ViewIds.locationFlipper).displayedChild = it
                    }
                }
            }
        }.addTo(disposables)

        (findViewById<RecyclerView>(ViewIds.countryRecyclerView).adapter as RecyclerAdapter).itemClicks()
                .map { viewModel.allList.currentModel().items[it].currentModel() }
                .ofType(ItemAddressModel::class.java)
                .map({ o -> SetCountryEvent(o.name) })
                .bindTo(viewModel.action)
                .addTo(disposables)

        (findViewById<RecyclerView>(ViewIds.stateRecyclerView).adapter as RecyclerAdapter).itemClicks()
                .map { viewModel.regionList.currentModel().items[it].currentModel() }
                .ofType(ItemAddressModel::class.java)
                .map { SetState(it.name) }
                .bindTo(viewModel.action)
                .addTo(disposables)

        (findViewById<RecyclerView>(ViewIds.cityRecyclerView).adapter as RecyclerAdapter).itemClicks()
                .map { viewModel.cityList.currentModel().items[it].currentModel() }
                .ofType(ItemAddressModel::class.java)
                .map { SetCity(it.name) }
                .bindTo(viewModel.action)
                .addTo(disposables)

        // Negative indexes are dropped, and a run of the same index scrolls only once until a
        // different index arrives.
        findViewById<QuickLetterView>(ViewIds.letter).action
                .filter { it >= 0 }
                .distinctUntilChanged()
                .subscribe { scrollToAddressItem(it) }
                .addTo(disposables)

        // Finishes on any SetAddressValue event, whatever its content.
        RxBusUtils.toObservable(SetAddressValue::class.java).subscribe { finish() }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(ViewIds.countryRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.stateRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.cityRecyclerView).layoutManager = LinearLayoutManager(this)
        // Sets the title for step 0 directly, matching the country list the flipper shows first.
        supportActionBar?.title = ResourceUtils.getString(R.string.countries)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(ResourceUtils.getDrawable(R.mipmap.ic_editprofile_back))
    }

    // Scrolls the visible list to the letter header with the given index.
    private fun scrollToAddressItem(index: Int) {
        // Works on whichever list the flipper currently shows, so one letter bar serves all three
        // steps.
        val view = findViewById<ViewFlipper>(ViewIds.locationFlipper).currentView
        if (view is RecyclerView) {
            val adapter = view.adapter
            if (adapter is RecyclerAdapter) {
                val list = adapter.viewModel.currentModel().items
                val size = list.size
                // The do-while reads list[0] before any bounds check, so an empty list must be
                // ruled out first.
                if (size > 0) {
                    // i walks item positions while count tracks how many letter headers have been
                    // passed; index counts headers, not positions. For example, with items
                    // [A-header, Albania, Algeria, B-header, ...] and index 1, the loop stops at i
                    // = 3.
                    var i = 0
                    var count = 0
                    do {
                        if (list[i] is ItemQuickLetterModel) {
                            if (count == index) {
                                (view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                                // scrollToPositionWithOffset with offset 0 puts the header at the
                                // top of the list; if index is at least the number of headers, the
                                // loop ends without scrolling.
                                return
                            }
                            count++
                        }
                        i++
                    } while (i < size)
                }
            }
        }
    }

}
