/*
 * Drives the moments story list: an inner request-backed list model loads stories through
 * HotStoriesRequest and turns each into an add-story item or a story item, and the outer model
 * picks the item view for each. Bus events feed both layers: RefreshStory and UserTypeUpdated
 * become Refresh events, DeleteStory and BlockUser become RemoveData mutations, and the HaveData
 * post made after a refreshed load sets haveData on this model's state.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Story
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.items.story.ItemStoryViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.HotStoriesRequest
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.DeleteStory
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.RefreshStory
import com.ixbeno.utils.extensions.formatRelativeTime
import io.reactivex.Observable

class MomentsStoryViewModel : BaseItemRecyclerViewModel<Story, ItemMomentsStoryModel>() {
    /**
     * Shared with GenderUpdateMapper; both it and getData call applyGender on it before a reload.
     */
    internal val storyRequest = HotStoriesRequest("", "10")

    private val recyclerViewModel = object : RequestListViewModel<LastMarkSource<Story>, Story>(storyRequest) {
        override fun getData(refresh: Boolean): Observable<List<Story>> {
            if (refresh) {
                storyRequest.applyGender()
            }
            // Only a refreshed first page posts whether it was non-empty.
            return if (refresh) super.getData(refresh).doOnNext(HaveDataConsumer) else super.getData(refresh)
        }

        override fun request(refresh: Boolean): Observable<IMutation> {
            // When the request subscription is disposed, RefreshOnComplete calls
            // setNeedsRefresh(true) on the outer model.
            return super.request(refresh).doOnDispose(RefreshOnComplete(this@MomentsStoryViewModel))
        }

        override fun transform(position: Int, model: Story): Observable<RecyclerItemViewModel<out IModel>> {
            // Missing or zero sizes fall back to 720x1280.
            val width = model.story_width.toIntOrNull() ?: 0
            val height = model.story_height.toIntOrNull() ?: 0
            // A story with an empty story_id becomes the add-story entry. Otherwise, story_width
            // "540" with story_height "" gives 540x1280. is_like counts as liked only when it is
            // exactly "1". story_words is passed in two argument positions.
            return if (model.story_id.isEmpty()) AddStoryViewModel().toObservable() else
                ItemStoryViewModel(
                        ItemStoryModel(
                                model.user_id, model.realname, model.story_id, model.cover_url, model.story_url,
                                model.is_like == "1", model.avatar, model.story_words, model.create_date.formatRelativeTime(),
                                if (width == 0) 720 else width, if (height == 0) 1280 else height,
                                model.story_words
                        )
                ).toObservable()
        }

        // Bus events join the UI event stream, so they go through the same handling as a
        // user-triggered refresh.
        override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
            val refresh = RxBusUtils.toObservable(RefreshStory::class.java).map(RefreshMapper)
            // A UserTypeUpdated event reapplies user filters and then reloads.
            val typeUpdated = RxBusUtils.toObservable(UserTypeUpdated::class.java)
                    .map(GenderUpdateMapper(this@MomentsStoryViewModel))
            return Observable.merge(event, refresh, typeUpdated)
        }

        // Deletions and blocks skip event handling and reach the list as mutations, removing rows
        // by their positions in the current items.
        override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
            val delete = RxBusUtils.toObservable(DeleteStory::class.java)
                    .flatMap(StoryDeleteIndexer(this))
            val block = RxBusUtils.toObservable(BlockUser::class.java)
                    .flatMap(BlockUserIndexer(this))
            return Observable.merge(mutation, delete, block)
        }
    }
    /**
     * One instance, starting with haveData false.
     */
    override val initModel = ItemMomentsStoryModel(false)

    /**
     * The model is changed in place and the same instance is returned; haveData is set before
     * super.scan handles the rest of the mutation.
     */
    override fun scan(model: ItemMomentsStoryModel, mutation: IMutation): ItemMomentsStoryModel {
        if (mutation is HaveData) {
            model.haveData = mutation.have
        }
        super.scan(model, mutation)
        return model
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // HaveData posts from HaveDataConsumer join this model's mutation stream so scan sees
        // them.
        return Observable.merge(mutation, RxBusUtils.toObservable(HaveData::class.java))
    }

    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        // AddStoryViewModel items get the default add-story view; all other items get the moments
        // story view.
        return if (item is AddStoryViewModel) AddStoryViewProvider() else MomentsStoryViewProvider()
    }

    /**
     * Exposes the inner request-backed list as this model's data source.
     */
    override fun getDataSource(): RequestListViewModel<LastMarkSource<Story>, Story> {
        return recyclerViewModel
    }

}
