package com.ixbeno.ui.talks

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.navigationBarHeight
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.request.SugartalksAnswerList
import com.ixbeno.content.response.SugarTalksAnswer
import com.ixbeno.items.talks.AnswerLikeViewModel
import com.ixbeno.items.talks.ItemAnswerView
import com.ixbeno.items.talks.toAnswerItem
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.DeleteAnswerSuccess
import com.ixbeno.utils.SubmitAnswerSuccess
import io.reactivex.Observable

/**
 * Lists the answers for one topic. The "data" argument is the topic id: it feeds the list request
 * and is matched against submitted answers.
 */
class AnswerListFragment : BaseRequestFragment<SugarTalksAnswer>() {
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {

        // Remove answers from the list when an answer is deleted or its author is blocked
        val data1 = DeleteAnswerSuccess::class.java.toObservable().flatMap(RemoveAnswerMapper(model.recyclerViewModel as BaseRecyclerViewModel<SugarTalksAnswer>))
        // A blocked user's answers are matched by author id, not by answer id.
        val data2 = BlockUser::class.java.toObservable().flatMap(RemoveQuestionMapper(model.recyclerViewModel as BaseRecyclerViewModel<SugarTalksAnswer>))

        // Merging lets removals from deleted answers and blocked users go through the same
        // mutation stream as the list's own mutations.
        return Observable.merge(mutation, data1, data2)
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemAnswerView {
        return ItemAnswerView(
                arguments?.getString("data2") ?: "",
                arguments?.getString("data3") ?: "",
                arguments?.getString("data") ?: "")
    }

    override fun createDataSource(): BaseListRequest<SugarTalksAnswer> {
        return BaseListRequest(SugartalksAnswerList(arguments?.getString("data")
                ?: "", arguments?.getString("data1") ?: ""))
    }

    override fun createItemModel(position: Int, model: SugarTalksAnswer): Observable<AnswerLikeViewModel> {
        return AnswerLikeViewModel(model.toAnswerItem()).toObservable()
    }

    override fun initBinding(layout: View) {
        super.initBinding(layout)

        SubmitAnswerSuccess::class.java.toObservable()
                .subscribe {
                    // Only submissions for this fragment's topic change the padding.
                    if (it.topicId == arguments?.getString("data")) {
                        with(recyclerView) {
                            // Once the user has answered, the bottom padding shrinks to the
                            // navigation bar alone, the same value initLayout uses for an answered
                            // topic.
                            setPadding(paddingLeft, paddingTop, paddingRight, navigationBarHeight)
                        }
                    }
                }.addTo(disposables)
    }

    override fun initView(layout: View) {
        super.initView(layout)

        // Throws if this fragment is hosted by any other activity.
        val mineSugarTalkActivity = requireActivity() as SugarTalkActivity

        with(recyclerView) {
            val eq = mineSugarTalkActivity.sugarTalksItem.answered
            // Leave room for the answer button when it is shown
            val bottomPadding = if (!eq) {
                // If the button has no margin layout params, its margin counts as 0.
                val mlp = mineSugarTalkActivity.answerButton.layoutParams as? ViewGroup.MarginLayoutParams
                (((mlp?.bottomMargin ?: 0) + ResourceUtils.dpToPx(40).toInt() + ResourceUtils.dpToPx(24).toInt()))
            } else {
                0
            }
            setPadding(paddingLeft, paddingTop, paddingRight, navigationBarHeight + bottomPadding)
            // Lets rows scroll into the padded area instead of being cut off above it.
            clipToPadding = false
            setBackgroundColor(ResourceUtils.getColor(R.color.c10))
        }

        // Throws if the view is gone or has no X7 layout.
        view?.findViewById<LinearLayout>(ViewIds.X7)!!.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }
}
