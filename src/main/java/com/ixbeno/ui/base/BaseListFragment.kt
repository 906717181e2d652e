/*
 * Drives a RecyclerView list screen from a RecyclerViewModel that subclasses build in
 * createModel(). initView wires the views, layout manager and optional dividers, and initBinding
 * then connects the adapter and the state streams. From those streams it toggles the empty, error
 * and loading overlay and keeps the swipe spinner in sync. After all of that is bound, it sends
 * the first Refresh. Subclasses supply the item views and can override the layout manager,
 * dividers, overlay content and refresh hooks.
 */
package com.ixbeno.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.torririx.base.BaseFragment
import com.torririx.base.item.LoadingItemView
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.utils.ViewTypeDividerDecoration
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import top.defaults.drawabletoolbox.DrawableBuilder
import com.torririx.base.util.ex.ResourceUtils

abstract class BaseListFragment<T : RecyclerViewModel> :
    BaseFragment<BaseListReducer<out T>, BaseListModel>() {

    override val layoutId = R.layout.fragment_base_list

    lateinit var recyclerView: RecyclerView

    /**
     * Reads a one-time snapshot of the current list items, not a stream.
     */
    val items
        get() = model.currentModel().items

    val model: T
        get() = viewModel.recyclerViewModel

    /**
     * Stays null when the layout has no refreshLayout view, and the swipe wiring in initBinding is
     * then skipped.
     */
    var refreshLayout: SwipeRefreshLayout? = null
        private set

    abstract fun createModel(): T

    /**
     * The first access builds a ViewModelHolder, which calls createModel() right away, so a
     * subclass must be able to build its model by then.
     */
    override val viewModel: BaseListReducer<T> by lazy { ViewModelHolder(this) }

    override fun initView(layout: View) {
        recyclerView = layout.findViewById(R.id.recyclerView)
        refreshLayout = layout.findViewById(R.id.refreshLayout)
        recyclerView.layoutManager = createLayoutManager()
        val colors = getDecorationColors()
        // With the default empty map, no item decoration is added at all.
        if (colors.isNotEmpty()) {
            recyclerView.addItemDecoration(
                ViewTypeDividerDecoration(
                    colors.mapValues {
                        DrawableBuilder()
                            .apply {
                                rectangle()
                                // The entry value is used as the divider height, for example the
                                // entry 1 to 2 gives a rectangle of height 2 under key 1.
                                height(it.value)
                                // The fill colour is always c9, whatever the entry is.
                                solidColor(R.color.c9.color)
                            }
                            .build()
                    }))
        }
    }

    /**
     * Each entry is turned into a divider drawable for the item decoration.
     */
    open fun getDecorationColors(): Map<Int, Int> {
        return mapOf()
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this.context)
    }

    override fun initBinding(layout: View) {
        val adapter = RecyclerAdapter(viewModel.recyclerViewModel) {
            // Loading rows always use LoadingItemView, so createItemView() never receives a
            // LoadingItemViewModel.
            if (it is LoadingItemViewModel) {
                LoadingItemView()
            } else {
                createItemView(it)
            }
        }
        recyclerView.adapter = adapter
        viewModel.model.subscribe().addTo(disposables)

        layout.onBindLayout(adapter)

        viewModel.model
            .subscribe {
                layout.findViewById<View?>(R.id.noDataLayout)?.run {
                    // The checks run in a fixed order: no-data wins over loading, and loading wins
                    // over error.
                    when {
                        it.showNoDataLayout -> showNoDataLayout(this)
                        it.showLoadingLayout -> showLoadingLayout(this)
                        it.showErrorLayout -> showErrorLayout(this)
                        else -> visibility = View.GONE
                    }
                }
            }
            .addTo(disposables)

        refreshLayout?.run {
            setColorSchemeColors(R.color.c1.color)
            model.model
                .map { it.isRefresh }
                .filter { it != isRefreshing }
                .subscribe { isRefreshing = it }
                .addTo(disposables)
            // onRefresh() runs before Refresh is dispatched. The Refresh from requestRefresh()
            // and the error-text tap does not call it.
            refreshes()
                .map {
                    onRefresh()
                    Refresh
                }
                .bindTo(viewModel.recyclerViewModel.action)
                .addTo(disposables)
        }
        // The first Refresh is sent only after the subscriptions above are in place.
        requestRefresh()
    }

    open fun requestRefresh() {
        viewModel.recyclerViewModel.action.onNext(Refresh)
    }

    /** 请求前调用 */
    open fun onRefresh() {}

    open fun getNoDataImageResId() = R.mipmap.ic_moments_no_data

    open fun getErrorImageResId() = R.mipmap.ic_tapit_retry

    open fun getNoDataTextResId() = R.string.no_more_info

    abstract fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): IView<*, *>

    open fun View.onBindLayout(adapter: RecyclerAdapter) {
    }

    open fun showNoDataLayout(view: View) {
        view.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.noDataImage)?.setImageResource(getNoDataImageResId())
        view.findViewById<TextView>(R.id.noDataText)?.setText(getNoDataTextResId())
        // Goes through an overridable hook, so a subclass can keep the filter view visible on the
        // no-data screen.
        hideNoDataFilter(view.findViewById<TextView>(R.id.noDataFilter))
    }

    open fun hideNoDataFilter(noDataFilter: TextView?) {
        noDataFilter?.visibility = View.GONE
    }

    open fun showErrorLayout(view: View) {
        view.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.noDataImage)?.setImageResource(getErrorImageResId())
        view.findViewById<TextView>(R.id.noDataText)?.setText(ResourceUtils.getString(R.string.load_failed))
        // The error screen hides the filter directly and does not call hideNoDataFilter.
        view.findViewById<TextView>(R.id.noDataFilter)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.noDataText)?.setOnClickListener {
            // model resolves to viewModel.recyclerViewModel, so this is the same action that
            // requestRefresh() drives.
            model.action.onNext(Refresh)
        }
    }

    /**
     * By default nothing happens, so in the loading state the overlay keeps whatever visibility it
     * already had.
     */
    open fun showLoadingLayout(view: View) {
    }
}
