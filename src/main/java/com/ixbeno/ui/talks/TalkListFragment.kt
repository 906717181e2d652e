/*
 * Lists talk topics from a SugarTalksList request, turning each SugarTalksItem into a
 * TalkItemViewModel and using an EmptyTalkViewModel for the empty state. The view for a row is
 * chosen by the type of its view model. On resume, a one-time preference flag decides whether to
 * open AnswerRewardActivity.
 */
package com.ixbeno.ui.talks

import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.request.SugarTalksList
import com.ixbeno.content.response.SugarTalksItem
import com.ixbeno.items.talks.EmptyTalkViewModel
import com.ixbeno.items.talks.ItemTalkRewardView
import com.ixbeno.items.talks.ItemTalkView
import com.ixbeno.items.talks.TalkItemViewModel
import com.ixbeno.items.talks.toTalkItem
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class TalkListFragment : BaseRequestFragment<SugarTalksItem>() {

    override val layoutId: Int = R.layout.fragment_talks_list

    override fun emptyItems(): Observable<EmptyTalkViewModel> {
        return EmptyTalkViewModel().toObservable()
    }

    override fun createDataSource(): BaseListRequest<SugarTalksItem> {
        return BaseListRequest(SugarTalksList())
    }

    override fun createItemModel(position: Int, model: SugarTalksItem): Observable<TalkItemViewModel> {
        return TalkItemViewModel(model.toTalkItem()).toObservable()
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> {
        // Only the empty-state view model gets ItemTalkRewardView. Every other view model,
        // including TalkItemViewModel, gets ItemTalkView.
        return if (viewModel is EmptyTalkViewModel) {
            ItemTalkRewardView()
        } else {
            ItemTalkView()
        }
    }

    override fun onResume() {
        super.onResume()

        val defaultPreferenceStore = DefaultPreferenceStore

        // Show the reward screen only the first time the talks list is opened
        if (defaultPreferenceStore.getBoolean("first_into_talk", true)) {
            val editor = defaultPreferenceStore.edit()
            editor.putBoolean("first_into_talk", false)
            editor.apply()
            requireContext().startActivity<AnswerRewardActivity>()
        }
    }
}
