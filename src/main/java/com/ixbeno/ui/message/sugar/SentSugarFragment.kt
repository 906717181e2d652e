package com.ixbeno.ui.message.sugar

import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.SugarModel
import com.ixbeno.items.sugar.ItemSugarView
import com.ixbeno.network.request.SendSugarsListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import io.reactivex.h_2

/**
 * Same item view and empty-state image as ReceivedSugarFragment, but with a different data source
 * and empty text. It does no unread marking.
 */
class SentSugarFragment : BaseRequestFragment<SugarModel>() {

    override fun createDataSource(): SendSugarsListRequest {
        return SendSugarsListRequest()
    }

    override fun createItemModel(position: Int, model: SugarModel): h_2<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // Position is unused; each item depends only on its SugarModel.
        return model.toViewModel().toObservable()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemSugarView {
        return ItemSugarView()
    }

    override fun getNoDataImageResId(): Int {
        return R.mipmap.ic_sugar_no_data
    }

    override fun getNoDataTextResId(): Int {
        return R.string.the_one_you_send_sugars_will_be_displayed_here
    }
}
