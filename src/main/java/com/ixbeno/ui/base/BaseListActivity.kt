/*
 * Builds a RecyclerView list screen around a RecyclerViewModel that each subclass supplies through
 * createModel. Subclasses can also supply item views, the layout manager, row backgrounds and the
 * empty and error views. initView must run first to find the views. initBinding then creates the
 * adapter and sends screen states to renderState. It keeps the swipe spinner in step with the
 * list's refresh flag, turns swipes into Refresh actions, and sends one Refresh to start the first
 * load.
 */
package com.ixbeno.ui.base

import android.os.Bundle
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
import com.torririx.base.item.LoadingItemView
import com.torririx.base.util.ex.ResourceUtils
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.sudy.dating.R
import com.ixbeno.utils.ViewTypeDividerDecoration
import io.reactivex.functions.Consumer
import top.defaults.drawabletoolbox.DrawableBuilder

abstract class BaseListActivity<T : RecyclerViewModel> : BaseActivity<BaseListReducer<out T>, BaseListModel>() {

    private val layoutRes: Int = R.layout.activity_base_list

    lateinit var recyclerView: RecyclerView

    var refreshLayout: SwipeRefreshLayout? = null
        private set

    val items: List<RecyclerItemViewModel<out com.adgvcxz.IModel>>
        get() = recyclerViewModel.currentModel().items

    val recyclerViewModel: T
        get() = viewModel.recyclerViewModel

    /**
     * Lazy, so createModel runs once, on the first read of viewModel, and recyclerViewModel then
     * always returns that one instance.
     */
    override val viewModel: BaseListReducer<T> by lazy {
        ModelHolder<T>(this)
    }

    abstract fun createModel(): T

    override val layoutId: Int
        get() = layoutRes

    override fun initBinding() {
        val adapter = RecyclerAdapter(viewModel.recyclerViewModel) {
            // LoadingItemViewModel rows always get LoadingItemView, so createItemView is called
            // only for other row models.
            if (it is LoadingItemViewModel) LoadingItemView() else createItemView(it)
        }
        recyclerView.adapter = adapter

        viewModel.model.subscribe()
            .addTo(disposables)
        // Called after the adapter is attached to the list and before the first Refresh is sent.
        onAdapterCreated(adapter)

        viewModel.model.subscribe(Consumer { renderState(it) })
            .addTo(disposables)

        refreshLayout?.let {
            it.setColorSchemeColors(ResourceUtils.getColor(R.color.c1))
            // The spinner is set only when the model's refresh flag differs from what it shows:
            // true while already spinning is dropped, and false while spinning hides it.
            viewModel.recyclerViewModel.model
                .map(RefreshStateExtractor)
                .filter(RefreshChangeFilter(it))
                .subscribe(RefreshingConsumer(it))
                .addTo(disposables)

            // onRefreshStart runs before Refresh reaches the action stream.
            it.refreshes().map {
                onRefreshStart()
                Refresh
            }.bindTo(viewModel.recyclerViewModel.action)
                .addTo(disposables)
        }

        // Sent after every subscription above is in place, so the state of the first load reaches
        // renderState and the spinner.
        viewModel.recyclerViewModel.action.onNext(Refresh)
    }

    open fun onAdapterCreated(adapter: RecyclerAdapter) {}

    open fun onRefreshStart() {}

    /**
     * Subclasses return false for a source that is loaded in one request, so no load-more row is shown.
     */
    open fun isLoadMoreEnabled(): Boolean = true

    abstract fun createItemView(viewModel: RecyclerItemViewModel<out com.adgvcxz.IModel>): IView<*, *>

    override fun initView(savedInstanceState: Bundle?) {

        // recyclerView is lateinit; initBinding throws if it reads it before this assignment.
        recyclerView = findViewById(R.id.recyclerView)

        // Null when the layout has no refreshLayout view, and initBinding then skips all swipe and
        // spinner wiring.
        refreshLayout = findViewById(R.id.refreshLayout)

        recyclerView.layoutManager = createLayoutManager()

        // Each value becomes the height of a solid rectangle in themeColor, and an empty map adds
        // no decoration. themeColor is read only here, so changing it later does not recolour
        // these rectangles.
        val map = getCornerRadii()
        if (map.isNotEmpty())
            recyclerView.addItemDecoration(ViewTypeDividerDecoration(map.mapValues {
                DrawableBuilder()
                    .rectangle()
                    .height(it.value)
                    .solidColor(ResourceUtils.getColor(themeColor))
                    .build()
            }))
    }

    open fun getCornerRadii(): Map<Int, Int> = emptyMap()

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    // The colour of the rounded row backgrounds drawn for getCornerRadii().
    open var themeColor: Int = R.color.c9

    open fun renderState(it: BaseListModel) {
        // Looked up on each render. The no-op listener makes the overlay take clicks, so they do
        // not reach the views behind it.
        val mNoDataLayout: View? = findViewById<View>(R.id.noDataLayout)
        mNoDataLayout?.setOnClickListener(NoOpClickListener)

        if (mNoDataLayout != null) {
            // Checked in order, so no-data wins over loading and loading wins over error. If
            // showNoDataLayout and showErrorLayout are both true, the no-data view is shown, and
            // if all three are false the overlay is hidden.
            when {
                it.showNoDataLayout -> showNoDataLayout(mNoDataLayout)
                it.showLoadingLayout -> showLoadingLayout(mNoDataLayout)
                it.showErrorLayout -> showErrorLayout(mNoDataLayout)
                else -> mNoDataLayout.visibility = View.GONE
            }
        }
    }

    open fun showNoDataLayout(mNoDataLayout: View) {
        mNoDataLayout.visibility = View.VISIBLE
        mNoDataLayout.findViewById<ImageView>(R.id.noDataImage)
            ?.setImageResource(getNoDataImageRes())

        mNoDataLayout.findViewById<TextView>(R.id.noDataText)
            ?.setText(getNoDataTextRes())
        filterMenuTitleAndListener(mNoDataLayout.findViewById<TextView>(R.id.noDataFilter))
    }

    open fun filterMenuTitleAndListener(mNoDataFilter: TextView?) {
        mNoDataFilter?.visibility = View.GONE
    }

    open fun getNoDataImageRes(): Int = R.mipmap.ic_moments_no_data

    open fun getNoDataTextRes(): Int = R.string.no_more_info

    open val errorImageRes: Int get() = R.mipmap.ic_tapit_retry

    /**
     * The base version changes nothing, so the overlay keeps whatever visibility it already had.
     */
    open fun showLoadingLayout(view: View) {

    }

    open fun showErrorLayout(mNoDataLayout: View) {
        mNoDataLayout.visibility = View.VISIBLE
        mNoDataLayout.findViewById<ImageView>(R.id.noDataImage)
            ?.setImageResource(errorImageRes)

        mNoDataLayout.findViewById<TextView>(R.id.noDataText)
            ?.text = ResourceUtils.getString(R.string.load_failed)

        mNoDataLayout.findViewById<TextView>(R.id.noDataFilter)
            ?.visibility = View.GONE

        // Tapping the message sends Refresh to retry the load; unlike a swipe, this does not call
        // onRefreshStart.
        mNoDataLayout.findViewById<TextView>(R.id.noDataText)
            ?.setOnClickListener { recyclerViewModel.action.onNext(Refresh) }
    }

}
