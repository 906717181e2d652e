/*
 * Shows a profile's sugars as child rows, each holding a sugar id and a count string. The rows
 * come from an anonymous RequestListViewModel whose source calls the abstract fetchSugars with the
 * given UserDetail. ItemProfileChildSugarView binds each row: it finds the icon in a cached sugar
 * list and shows the count as "x<n>". Clicking a row opens SugarInfoDialog. When the subclass is
 * ProfileSugarViewModel, a SendSugarSuccess event updates the rows locally.
 */
package com.ixbeno.items.profile

import android.widget.TextView
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.SetData
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Sugar
import com.ixbeno.content.response.UserDetail
import com.ixbeno.dialog.SugarInfoDialog
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.SendSugarSuccess
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.widgets.SquareImageView
import io.reactivex.Observable

abstract class ItemProfileSugarViewModel(detail: UserDetail) : BaseItemRecyclerViewModel<Pair<String, String>, ProfileSugarModel>() {

    /**
     * Read once when this item is built; icon binding and click lookups both search this snapshot,
     * and an id missing from it binds an empty icon string.
     */
    private val cache = SugarListRequest.readCache()

    private val recyclerViewModel = object : RequestListViewModel<LastMarkSource<Pair<String, String>>, Pair<String, String>>(object : LastMarkSource<Pair<String, String>> {
        override fun requestList(refresh: Boolean?): Observable<List<Pair<String, String>>> {
            // The refresh flag is ignored; every request calls fetchSugars synchronously and emits
            // its result as one list.
            return fetchSugars(detail).toObservable()
        }
    }) {
        // A sent sugar increments the count of its existing item, or is appended with a count of 1
        override fun mutate(event: IEvent): Observable<IMutation> {
            // Only ProfileSugarViewModel subclasses handle the event here; every other event, or
            // subclass, goes to the default handling.
            if (event is SendSugarSuccess && this@ItemProfileSugarViewModel is ProfileSugarViewModel) {
                // Any item that is not a sugar row is dropped, so the list passed to SetData holds
                // only sugar rows.
                val list = currentModel().items.filterIsInstance(ItemProfileChildSugarViewModel::class.java).toMutableList()
                // Each row is paired with its index so a matching row can be replaced at the same
                // position.
                return list.mapIndexed { index, item -> index to item.currentModel() }
                        .find { it.second.sugarId == event.sugar.sugar_id }
                        ?.let {
                            // Models are immutable, so the row is rebuilt: count "3" becomes "4",
                            // and a non-numeric count counts as 0 and becomes "1".
                            list[it.first] = ItemProfileChildSugarViewModel(event.sugar.sugar_id to ((it.second.number.toIntOrNull() ?: 0) + 1).toString())
                            return SetData(list).toObservable()
                        } ?: kotlin.run {
                    list.add(ItemProfileChildSugarViewModel(event.sugar.sugar_id to "1"))
                    return SetData(list).toObservable()
                }
            }
            return super.mutate(event)
        }

        override fun request(refresh: Boolean): Observable<IMutation> {
            // If a request is disposed, the outer item is marked as needing a refresh so the list
            // is loaded again later.
            return super.request(refresh).doOnDispose {
                this@ItemProfileSugarViewModel.setNeedsRefresh(true)
            }
        }

        override fun transform(position: Int, model: Pair<String, String>): Observable<RecyclerItemViewModel<out IModel>> {
            return ItemProfileChildSugarViewModel(model).toObservable()
        }

    }

    abstract fun fetchSugars(detail: UserDetail): List<Pair<String, String>>

    /**
     * Every child item, whatever its type, gets the same sugar row view.
     */
    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return ItemProfileChildSugarView()
    }

    override fun getDataSource(): RequestListViewModel<LastMarkSource<Pair<String, String>>, Pair<String, String>> = recyclerViewModel

    data class ItemProfileChildSugarModel(val sugarId: String, val number: String) : IModel

    inner class ItemProfileChildSugarViewModel(data: Pair<String, String>) : RecyclerItemViewModel<ItemProfileChildSugarModel>() {
        override val initModel: ItemProfileChildSugarModel = ItemProfileChildSugarModel(data.first, data.second)
    }

    inner class ItemProfileChildSugarView : IDefaultView<ItemProfileChildSugarViewModel> {

        override val layoutId: Int = R.layout.item_profile_sugar

        override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileChildSugarViewModel, position: Int) {
            super.bind(viewHolder, viewModel, position)
            val itemView = viewHolder.itemView
            viewModel.toBind(viewHolder.disposables) {
                // The icon URL comes from the cached sugar with this row's id, or an empty string
                // if none matches.
                add({ cache.find { sugar -> sugar.sugar_id == sugarId }?.sugar_icon ?: "" }, {
                    GlideBuilder(itemView.findViewById<SquareImageView>(ViewIds.sugar), this).into()
                })
                add({ number }, {
                    itemView.findViewById<TextView>(ViewIds.sugarCount).text = "x$this"
                })
            }
            // A cached sugar opens the dialog at once; otherwise the full list is requested with a
            // loading indicator. If the id is still absent, nothing is emitted and no dialog
            // appears. The subscription is disposed with the view holder.
            itemView.setOnClickListener {
                (cache.find { it.sugar_id == viewModel.currentModel().sugarId }?.toObservable()
                        ?: SugarListRequest
                                .requestList()
                                .showLoading()
                                .flatMap {
                                    it.find { it.sugar_id == viewModel.currentModel().sugarId }?.toObservable()
                                            ?: kotlin.run { Observable.empty<Sugar>() }
                                })
                        .subscribe { SugarInfoDialog(itemView.context, it).show() }
                        .addTo(viewHolder.disposables)
            }
        }
    }

}
