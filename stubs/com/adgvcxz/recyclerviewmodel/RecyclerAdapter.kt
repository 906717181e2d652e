// Stand-in for the com.adgvcxz RecyclerView library (not served by any registry here): the row
// views and the adapter that shows a RecyclerViewModel's rows. Written from the project's calls.
package com.adgvcxz.recyclerviewmodel

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/** A row's views; [disposables] are cleared before the holder is bound again or recycled. */
open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val disposables = CompositeDisposable()
}

/** How a row of view model [M] looks: its layout, its holder, and how it binds. */
interface IView<V : ItemViewHolder, M : RecyclerItemViewModel<out IModel>> {

    val layoutId: Int

    fun initView(view: View, parent: ViewGroup): V

    fun bind(viewHolder: V, viewModel: M, position: Int) {}
}

/** A row view with the plain [ItemViewHolder]. */
interface IDefaultView<M : RecyclerItemViewModel<out IModel>> : IView<ItemViewHolder, M> {
    override fun initView(view: View, parent: ViewGroup): ItemViewHolder = ItemViewHolder(view)
}

/**
 * Shows the rows of [viewModel]; [configureItem] gives the row view of each row view model.
 * Every new model is diffed against the rows shown and the changes notified.
 */
class RecyclerAdapter(
        val viewModel: RecyclerViewModel,
        private val configureItem: (RecyclerItemViewModel<out IModel>) -> IView<*, *>
) : RecyclerView.Adapter<ItemViewHolder>() {

    var items: List<RecyclerItemViewModel<out IModel>> = emptyList()
        private set

    val disposables = CompositeDisposable()

    /** When false, the adapter keeps following the view model while detached from its list. */
    var disposeWhenDetached = true

    internal val clicks = PublishSubject.create<Int>()

    private val viewTypes = mutableListOf<IView<*, *>>()
    private val bound = HashMap<ItemViewHolder, RecyclerItemViewModel<out IModel>>()
    private val handler = Handler(Looper.getMainLooper())
    private var recyclerView: RecyclerView? = null
    private var subscription: Disposable? = null

    @Volatile
    private var latest: RecyclerModel? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        subscription?.dispose()
        subscription = viewModel.model.subscribe({ model ->
            latest = model
            // Changes are notified on the main thread, and never while the list lays itself out.
            if (Looper.myLooper() == Looper.getMainLooper() && recyclerView?.isComputingLayout != true) show()
            else handler.post { show() }
        }, { it.printStackTrace() })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
        if (disposeWhenDetached) {
            subscription?.dispose()
            subscription = null
            disposables.clear()
        }
    }

    /** Shows the latest model: the rows that stay are kept, the others inserted or removed. */
    private fun show() {
        val model = latest ?: return
        val old = items
        val new = model.items
        if (old == new) {
            loadMoreIfShown(model)
            return
        }
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === new[newPosition]
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = true
        }, model.isAnim)
        items = new
        diff.dispatchUpdatesTo(this)
        loadMoreIfShown(model)
    }

    /** A loading row that stays on screen after a change still asks for the next page. */
    private fun loadMoreIfShown(model: RecyclerModel) {
        val list = recyclerView ?: return
        val last = items.lastIndex
        if (last < 0 || items[last] !is LoadingItemViewModel) return
        list.post {
            if (items.lastOrNull() === model.loadingViewModel && list.layoutManager?.findViewByPosition(last) != null) {
                loadMore(model.loadingViewModel)
            }
        }
    }

    /** Asks for the next page once the current layout pass is over. */
    private fun loadMore(loading: LoadingItemViewModel) {
        handler.post {
            if (loading.currentModel().state != LoadingItemViewModel.State.Failure) {
                viewModel.action.onNext(LoadMore)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val view = configureItem(items[position])
        val index = viewTypes.indexOfFirst { it.javaClass == view.javaClass && it.layoutId == view.layoutId }
        if (index >= 0) return index
        viewTypes.add(view)
        return viewTypes.lastIndex
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = viewTypes[viewType]
        val itemView = LayoutInflater.from(parent.context).inflate(view.layoutId, parent, false)
        val holder = view.initView(itemView, parent)
        itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION || position >= items.size) return@setOnClickListener
            val item = items[position]
            if (item is LoadingItemViewModel) {
                // A tap on the loading row after a failure tries the page again.
                if (item.currentModel().state == LoadingItemViewModel.State.Failure) {
                    item.action.onNext(LoadingItemViewModel.StateEvent.SetState(LoadingItemViewModel.State.Loading))
                    viewModel.action.onNext(LoadMore)
                }
            } else {
                clicks.onNext(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.disposables.clear()
        val item = items[position]
        bound[holder]?.disposables = null
        bound[holder] = item
        item.disposables = holder.disposables
        @Suppress("UNCHECKED_CAST")
        (viewTypes[holder.itemViewType] as IView<ItemViewHolder, RecyclerItemViewModel<out IModel>>).bind(holder, item, position)
        if (item is LoadingItemViewModel) loadMore(item)
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        holder.disposables.clear()
        bound.remove(holder)?.disposables = null
        super.onViewRecycled(holder)
    }
}

/** The positions of the rows tapped (the loading row excluded). */
fun RecyclerAdapter.itemClicks(): Observable<Int> = clicks
