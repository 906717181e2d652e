/*
 * Shows stories in a two-column grid, with a full-width story header row, using
 * StoryListWithPlaceholderRequest as the data source. Each Story becomes either an add-story card
 * or a story cell, and createItemView picks the matching view for each view model type. Bus events
 * feed the list: a posted story or a user type change becomes a Refresh event, while a deleted
 * story or a blocked user becomes a RemoveData mutation built from the current items. onRefresh
 * only reaches the header after emptyItems has stored it in headerModel.
 */
package com.ixbeno.ui.find.moments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.IEvent
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.Story
import com.ixbeno.items.moments.AddStoryViewBinder
import com.ixbeno.items.moments.AddStoryViewModel
import com.ixbeno.items.moments.ItemMomentsStoryRecyclerView
import com.ixbeno.items.moments.ItemMomentsStoryViewModel
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.items.story.storyId
import com.ixbeno.items.story.userId
import com.ixbeno.items.moments.dataSource
import com.ixbeno.items.story.ItemStoryView
import com.ixbeno.items.story.ItemStoryViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.StoryListRequest
import com.ixbeno.network.request.moments.StoryListWithPlaceholderRequest
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.DeleteStory
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.StoryPosted
import com.ixbeno.utils.extensions.formatRelativeTime
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class HotMomentsFragment : BaseRequestFragment<Story>() {

    private val layoutRes = R.layout.fragment_hot_moments
    /**
     * Stays null until emptyItems runs, so an earlier onRefresh does nothing.
     */
    private var headerModel: ItemMomentsStoryViewModel? = null

    override fun createDataSource(): LastMarkSource<Story> = StoryListWithPlaceholderRequest()

    override fun emptyItems(): Observable<out RecyclerItemViewModel<out IModel>> {
        // Reuses a header already in items, so the list never holds two header rows; a new one is
        // made only when none exists.
        headerModel = items.filterIsInstance<ItemMomentsStoryViewModel>().firstOrNull() ?: ItemMomentsStoryViewModel()
        return headerModel?.toObservable() ?: ItemMomentsStoryViewModel().toObservable()
    }

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        return Observable.merge(
            event,
            RxBusUtils.toObservable(StoryPosted::class.java).map(MomentsEventMapper),
            RxBusUtils.toObservable(UserTypeUpdated::class.java).map {
                (model as RequestListViewModel<*, *>).request.apply {
                    // Filters are reapplied before Refresh is emitted, so the reload uses them;
                    // other request types are left as they are.
                    if (this is StoryListRequest) applyUserFilters()
                }
                Refresh
            },
        )
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return Observable.mergeArray(
            mutation,
            RxBusUtils.toObservable(DeleteStory::class.java)
                .flatMap(RemoveStoryByUserMutation(viewModel.recyclerViewModel as BaseRecyclerViewModel<Story>)),
            RxBusUtils.toObservable(BlockUser::class.java)
                .flatMap(RemoveStoryByIdMutation(viewModel.recyclerViewModel as BaseRecyclerViewModel<Story>)),
        )
    }

    override fun createItemModel(position: Int, model: Story): Observable<out RecyclerItemViewModel<out IModel>> {
        // A Story with an empty story_id becomes an add-story card instead of a story cell.
        return if (model.story_id.isEmpty()) AddStoryViewModel().toObservable() else ItemStoryViewModel(ItemStoryModel(
            userId = model.user_id,
            nickName = model.realname,
            storyId = model.story_id,
            previewUrl = model.cover_url,
            storyUrl = model.story_url,
            isMyLike = model.is_like == "1",
            avatar = model.avatar,
            tags = model.story_words,
            publishTime = model.create_date.formatRelativeTime(),
            storyWidth = model.story_width.toIntOrNull()?.takeIf { it != 0 } ?: 720,
            storyHeight = model.story_height.toIntOrNull()?.takeIf { it != 0 } ?: 1280,
            content = model.story_words,
        )).toObservable()
    }


    override val layoutId: Int get() = layoutRes

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return if (viewModel is ItemMomentsStoryViewModel) {
            ItemMomentsStoryRecyclerView()
        } else if (viewModel is AddStoryViewModel) {
            AddStoryViewBinder()
        } else {
            // Any view model other than the header or the add card is drawn as a story cell,
            // including the loading row.
            ItemStoryView()
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 2)
        // The story header row and the loading row span both columns
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The bounds check keeps a position outside items at span 1 and avoids an index
                // error.
                return if (position < items.size && (items[position] is ItemMomentsStoryViewModel || items[position] is LoadingItemViewModel)) 2 else 1
            }
        }
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2))
        return layoutManager
    }

    override fun onRefresh() {
        // Pushes Refresh into the header's own data source; the grid's list is not refreshed here.
        headerModel?.dataSource?.action?.onNext(Refresh)
    }

    /**
     * The holder's contents are ignored; every event maps to the same Refresh value.
     */
    private object MomentsEventMapper : Function<StoryPosted, Refresh> {
        override fun apply(it: StoryPosted): Refresh = Refresh
    }

    private class RemoveStoryByUserMutation(private val model: BaseRecyclerViewModel<Story>) : Function<Any, ObservableSource<out IMutation>> {
        override fun apply(t1: Any): ObservableSource<out IMutation> {
            // Reads each item's current model, so the indices match the list at the moment of the
            // event.
            return model.currentModel().items.map { it.currentModel() }
                .mapIndexed { index, item -> index to (item is ItemStoryModel && item.storyId == (t1 as DeleteStory).storyId) }
                .filter { it.second }.map { it.first }
                .run { if (isEmpty()) Observable.empty<IMutation>() else RemoveData(this).toObservable() }
        }
    }

    private class RemoveStoryByIdMutation(private val model: BaseRecyclerViewModel<Story>) : Function<Any, ObservableSource<out IMutation>> {
        override fun apply(t1: Any): ObservableSource<out IMutation> {
            return model.currentModel().items.map { it.currentModel() }
                .mapIndexed { index, item -> index to (item is ItemStoryModel && item.userId == (t1 as BlockUser).user) }
                .filter { it.second }.map { it.first }
                .run { if (isEmpty()) Observable.empty<IMutation>() else RemoveData(this).toObservable() }
        }
    }

}
