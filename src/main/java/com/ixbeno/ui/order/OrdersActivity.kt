package com.ixbeno.ui.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.adgvcxz.IModel
import com.adgvcxz.IEvent
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Order
import com.ixbeno.items.order.ItemOrderModel
import com.ixbeno.items.order.ItemOrderView
import com.ixbeno.items.order.OrderMapper
import com.ixbeno.items.order.OrderReducer
import com.ixbeno.network.request.OrderListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.GoToCoinActivity
import com.ixbeno.utils.OrderChanged
import com.ixbeno.utils.OrderCache
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import timber.log.Timber

class OrdersActivity: BaseRequestListActivity<Order>() {

    override val title: String? =  R.string.my_orders.string
    override val layoutId = R.layout.activity_orders

    // Refresh the list when an order of one of the listed users changes.
    override fun transformEvent(): Observable<IEvent> {
        // Only rows whose model is an ItemOrderModel are checked, and their user ids are read when
        // each event arrives, so the check always matches the rows shown at that moment.
        return OrderChanged::class.java.toObservable().flatMap { event ->
            val uuids = items.map { it.currentModel() }.filterIsInstance<ItemOrderModel>().map { it.userId }
            // An event for a user who is not listed maps to an empty Observable, so it triggers no
            // refresh.
            if (uuids.contains(event.userId)) Refresh.toObservable() else Observable.empty()
        }
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemOrderView {
        return ItemOrderView()
    }

    override fun createDataSource(): OrderListRequest {
        return OrderListRequest()
    }

    override fun buildItem(position: Int, model: Order): Observable<RecyclerItemViewModel<out IModel>> {
        return OrderReducer(OrderMapper.toItemOrderModel(model)).toObservable()
    }

    override fun initBinding() {
        super.initBinding()

        // While the activity is alive, each GoToCoinActivity event opens CoinActivity with the
        // event's fields.
        GoToCoinActivity::class.java.toObservable().subscribe(object : Consumer<GoToCoinActivity> {
            override fun accept(event: GoToCoinActivity) {
                Timber.e("go to coin activity")
                CoinActivity.start(this@OrdersActivity, event.targetCoin, event.needClose, event.orderId, event.route)
            }
        }).addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val babyTip = this.findViewById<TextView>(ViewIds.babyTipView)
        babyTip.visibility = if (UserService.isTypeB()) View.VISIBLE else View.GONE

        // The result is not used here. The subscription is disposed with the activity.
        OrderCache.refresh(true).subscribe().addTo(disposables)
    }

    /**
     * The list is requested again each time the screen stops. Errors are absorbed by
     * catchError(false), and the subscription is not added to disposables, so the request is not
     * cancelled with the screen.
     */
    override fun onStop() {
        super.onStop()

        (listViewModel as RequestListViewModel).request.requestList(true)
                .catchError(false)
                .subscribe()
    }
}
