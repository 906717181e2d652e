/*
 * Shows a paged list of Moments loaded by MomentsListRequest for a type read from the fragment
 * arguments, and lets the user comment from an inline edit bar. Static event streams obtained
 * through toObservable on event classes drive most of it. Comment clicks open the bar and store
 * the target in momentsModel and commentModel, which the send button reads later. Deletion and
 * block events remove matching rows, and a user type update resets the request and refreshes the
 * list. The click handlers dereference edit with !!, so initLayout must have found the views
 * before any comment click arrives.
 */
package com.ixbeno.ui.find.moments

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Moments
import com.ixbeno.items.find.filter.ItemNoDataFilterView
import com.ixbeno.items.find.filter.NoDataFilterViewModel
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.items.moments.ItemMomentsTopicViewModel
import com.ixbeno.items.moments.MomentsTopicListViewModel
import com.ixbeno.items.moments.toRecyclerModel
import com.ixbeno.network.request.moments.MomentsListRequest
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.ClickItemMomentsCommentModel
import com.ixbeno.utils.RefreshTopics
import com.ixbeno.utils.MomentsDeleted
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.extensions.setMargins
import com.ixbeno.utils.extensions.showKeyboard
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MomentsFragment : BaseRequestFragment<Moments>() {

    override val layoutId = R.layout.fragment_moments

    override fun createDataSource(): LastMarkSource<Moments> {
        return MomentsListRequest(type)
    }

    /**
     * Read once from the "data" argument, falling back to "3" when there are no arguments or the
     * value is null.
     */
    private val typeLazy by lazy { arguments?.getString("data") ?: "3" }

    private val type: String
        get() = typeLazy

    override fun emptyItems(): Observable<out com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // For type "3", the empty state keeps the topic row, reusing one already in items or
        // creating a new one. Other types use the base empty item.
        return if (type == "3") items.filterIsInstance<ItemMomentsTopicViewModel>()
            .firstOrNull()?.toObservable() ?: ItemMomentsTopicViewModel().toObservable()
        else super.emptyItems()
    }

    /**
     * One shared instance, returned by createItemView for every topic row. Its selectedPosition
     * also sets the top margin of the no-data layout.
     */
    private val topicView = MomentsTopicListViewModel()

    override fun transformEvent(event: Observable<com.adgvcxz.IEvent>): Observable<com.adgvcxz.IEvent> {
        // Each UserTypeUpdated event resets the current request when it is a MomentsListRequest
        // and is then turned into a Refresh event, so the list reloads.
        return Observable.merge(
            event, UserTypeUpdated::class.java.toObservable().map {
                (model as RequestListViewModel<*, *>).request?.let {
                    if (it is MomentsListRequest) {
                        it.reset()
                    }
                }
                com.adgvcxz.recyclerviewmodel.Refresh
            }
        )
    }

    /**
     * Target of the next comment sent. A null commentModel means the comment goes to the moment
     * itself, and a non-null one is a reply to that comment's user.
     */
    private var momentsModel: ItemMomentsModel? = null
    private var commentModel: ItemMomentsCommentModel? = null

    private var editLayout: View? = null
    private var edit: EditText? = null
    private var send: View? = null

    private fun initKeyboard() {
        // The filter lets only a visible, resumed fragment react, so a hidden one never opens its
        // edit bar or keyboard.
        ClickMomentComment::class.java.toObservable()
            .filter { isVisible && isResumed }
            .subscribe {
                momentsModel = it.moment
                commentModel = null
                val root = recyclerView
                val manager = root.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager as LinearLayoutManager
                editLayout?.visibility = View.VISIBLE
                activity?.showKeyboard(edit!!)
                edit?.hint = R.string.tap_a_comment.string
                // The 400 ms wait gives the keyboard time to open before scrolling. The offset is
                // root height minus anchor bottom, so a root 1000 px high with anchor.bottom 300
                // gives 700.
                Handler().postDelayed({
                    manager.scrollToPositionWithOffset(it.position, -it.anchor.bottom + root.height)
                }, 400)
            }.addTo(disposables)

        // delay moves emissions off the main thread by default, so observeOn brings them back
        // before views are touched. The hint becomes "@" plus the replied-to username.
        ClickItemMomentsCommentModel::class.java.toObservable().delay(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isVisible && isResumed }
            .subscribe {
                momentsModel = it.moment
                commentModel = it.comment
                val root = recyclerView
                val manager = root.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager as LinearLayoutManager
                editLayout?.visibility = View.VISIBLE
                activity?.showKeyboard(edit!!)
                edit?.hint = "@" + it.comment.username
                Handler().postDelayed({
                    manager.scrollToPositionWithOffset(it.position, -it.top + root.height)
                }, 400)
            }.addTo(disposables)
    }

    override fun View.initLayout() {
        editLayout = findViewById(R.id.editLayout)
        edit = findViewById(R.id.edit)
        send = findViewById(R.id.send)
        // Sends only when a target moment exists and the text is non-empty. With no comment
        // target, an empty string is passed as the replied-to user id.
        send?.setOnClickListener {
            val model = momentsModel
            val comment = commentModel
            val value = edit?.text?.toString() ?: ""
            if (model != null && value.isNotEmpty()) {
                MomentsHelper.comment(requireActivity(), model.id, model.userId, comment?.userId ?: "", value, PayRoute.MomentsListComment)
            }
        }
        // Hidden at start. The watcher below shows it only while the field holds text.
        send?.visibility = View.GONE
        edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                send?.visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Any scroll state change, including the start of a drag, hides the keyboard. The edit
        // bar's visibility is left unchanged.
        findViewById<RecyclerView>(ViewIds.recyclerView).scrollStateChanges().subscribe {
            activity?.hideKeyboard()
        }.addTo(disposables)

        // Uses the selected position value directly as the no-data layout's top margin.
        topicView.selectedPosition.observe(this@MomentsFragment) {
            findViewById<LinearLayout>(ViewIds.noDataLayout).setMargins(topMargin = it)
        }
    }

    override fun View.initBindLayout() {
        initKeyboard()
        // Finds every row whose current model is an ItemMomentsModel with the deleted moment's id
        // and removes those indices. If nothing matches, a RemoveData with an empty list is still
        // sent.
        MomentsDeleted::class.java.toObservable()
            .subscribe {
                viewModel.recyclerViewModel.action.onNext(
                    RemoveData(viewModel.recyclerViewModel.currentModel().items.map {
                        it.currentModel()
                    }.withIndex().filter { m ->
                        m.value.let { item ->
                            if (item is ItemMomentsModel) {
                                item.id == it.model.id
                            } else false
                        }
                    }.mapNotNull { i ->
                        i.index
                    })
                )
            }.addTo(disposables)
        // Same removal, matched on the blocked user's id, so every moment by that user disappears.
        BlockUser::class.java.toObservable()
            .subscribe {
                viewModel.recyclerViewModel.action.onNext(
                    RemoveData(viewModel.recyclerViewModel.currentModel().items.map {
                        it.currentModel()
                    }.withIndex().filter { m ->
                        m.value.let { item ->
                            if (item is ItemMomentsModel) {
                                item.userId == it.user
                            } else false
                        }
                    }.mapNotNull { i ->
                        i.index
                    })
                )
            }.addTo(disposables)
        // The success toast is shown 200 ms after a PostMoments event.
        PostMoments::class.java.toObservable().delay(200, TimeUnit.MILLISECONDS)
            .subscribe {
                ShowSuccessToast(R.string.post_moment_success.string).post()
            }.addTo(disposables)
    }

    override fun transformMutation(mutation: Observable<com.adgvcxz.IMutation>): Observable<com.adgvcxz.IMutation> {
        // BlockUser is also handled here as a mutation. For each event, the indices of matching
        // moments are folded into one list by reduce. An empty list is dropped, so no mutation is
        // emitted. For example, rows [topic, A, B, A] with A blocked give RemoveData([1, 3]).
        val block: Observable<com.adgvcxz.IMutation> = Observable.merge(
            mutation,
            BlockUser::class.java.toObservable()
                .flatMap {
                    Observable.fromIterable(model.currentModel().items.map {
                        it.currentModel()
                    }.withIndex().filter { m ->
                        m.value.let { item ->
                            item is ItemMomentsModel && item.userId == it.user
                        }
                    }).reduce<MutableList<Int>>(mutableListOf()) { t1, t2 ->
                        t1.add(t2.index)
                        t1
                    }.filter {
                        it.isNotEmpty()
                    }.flatMapObservable {
                        RemoveData(it).toObservable()
                    }
                }
        )
        // The base transformation runs on the merged stream, but the merged stream itself is returned.
        super.transformMutation(block)
        return block
    }

    override fun createItemModel(position: Int, model: Moments): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // Each Moments record is converted by toRecyclerModel into a single row.
        return model.toRecyclerModel().toObservable()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): com.adgvcxz.recyclerviewmodel.IView<*, *> {
        // Picks the row view by view model type. Any type not listed falls through to
        // ItemMomentsItemView.
        return when (viewModel) {
            is NoDataFilterViewModel -> ItemNoDataFilterView()
            is ItemMomentsTopicViewModel -> topicView
            else -> ItemMomentsItemView(requireActivity(), false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Hides the keyboard whenever the visibility hint changes, whether the fragment is being
        // shown or hidden.
        super.setUserVisibleHint(isVisibleToUser)
        activity?.hideKeyboard()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Only the type "3" list posts RefreshTopics after a refresh.
        if (type == "3") {
            RefreshTopics.post()
        }
    }
}
