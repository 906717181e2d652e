/*
 * Provides the list of featured users as one item in a recycler. A nested request-list view model
 * loads FeatureUser entries through FeatureUserRequest and wraps each one in an
 * ItemFeatureViewModel. createItemModel pairs every row with an ItemFeatureView. If a load is
 * disposed before it finishes, the outer model is flagged to refresh.
 */
package com.ixbeno.items.find.feature

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.FeatureUser
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.find.FeatureUserRequest
import com.ixbeno.ui.base.BaseRequestListViewModel
import io.reactivex.Observable

class ItemFeatureRecyclerViewModel : BaseItemRecyclerViewModel<FeatureUser, IModel>() {

    /**
     * The container item keeps no state of its own, so an empty model is enough.
     */
    override val initModel: IModel = object : IModel {}

    override fun getDataSource() = recyclerViewModel

    private val recyclerViewModel: BaseRequestListViewModel<LastMarkSource<FeatureUser>, FeatureUser> = object : BaseRequestListViewModel<LastMarkSource<FeatureUser>, FeatureUser>(FeatureUserRequest()) {

        override fun transform(position: Int, model: FeatureUser): Observable<RecyclerItemViewModel<out IModel>> {
            return ItemFeatureViewModel(model).toObservable()
        }

        override fun request(refresh: Boolean): Observable<IMutation> {
            // doOnDispose runs only when the subscription is cancelled, not when the request
            // completes or fails.
            return super.request(refresh)
                    .doOnDispose {
                        // an interrupted request makes the next load a full refresh
                        this@ItemFeatureRecyclerViewModel.setNeedsRefresh(true)
                    }
        }

    }

    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> = ItemFeatureView()

}
