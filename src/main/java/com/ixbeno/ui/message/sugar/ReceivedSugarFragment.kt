package com.ixbeno.ui.message.sugar

import com.adgvcxz.addTo
import com.google.android.material.tabs.TabLayout
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.catchError
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.request.UpdateSugarUnread
import com.ixbeno.content.response.SugarModel
import com.ixbeno.items.sugar.ItemSugarView
import com.ixbeno.items.sugar.ItemSugarViewModel
import com.ixbeno.network.request.ReceivedSugarsListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.UnreadCountManager
import io.reactivex.h_2

class ReceivedSugarFragment : BaseRequestFragment<SugarModel>() {

    /**
     * Becomes true only when the update completes, so until then every time the tab is shown sends
     * the request again, including while one is still in flight.
     */
    private var hasUpdate: Boolean = false

    override fun createDataSource(): ReceivedSugarsListRequest {
        return ReceivedSugarsListRequest()
    }

    override fun createItemModel(position: Int, model: SugarModel): h_2<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return model.toViewModel().toObservable()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemSugarView {
        return ItemSugarView()
    }

    override fun getNoDataImageResId(): Int {
        return R.mipmap.ic_sugar_no_data
    }

    override fun getNoDataTextResId(): Int {
        return R.string.the_one_who_sent_you_sugars_will_be_displayed_here
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !hasUpdate) {
            // If the list has not loaded yet, nothing is marked and hasUpdate stays false, so the
            // mark is attempted on a later visit.
            if (viewModel.recyclerViewModel.currentModel().items.isNotEmpty()) {
                // The first item is used as the newest sugar, and its sugarId is the read mark.
                // The cast throws if the first item is not an ItemSugarViewModel.
                val itemSugarViewModel: ItemSugarViewModel = viewModel.recyclerViewModel.currentModel().items.first() as ItemSugarViewModel
                // Mark received sugars as read up to the newest one
                UpdateSugarUnread(itemSugarViewModel.currentModel().sugarId, "1").request()
                        .catchError()
                        .doOnComplete {
                            hasUpdate = true
                            // Clears the counter and the badge on tab 1 that SugarActivity set up.
                            // The cast assumes this fragment is hosted by SugarActivity.
                            UnreadCountManager.clearSugar()
                            (requireActivity() as SugarActivity).findViewById<TabLayout>(ViewIds.tabs).getTabAt(1)?.removeBadge()
                        }
                        .subscribe()
                        .addTo(disposables)
            }
        }
    }
}
