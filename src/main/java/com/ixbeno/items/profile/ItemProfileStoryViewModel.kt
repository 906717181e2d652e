/*
 * Builds the profile story strip as an item view model whose inner list view model takes the
 * stories passed in at construction through StoryListRequest. It turns each Story into an
 * ItemStoryViewModel and removes items when DeleteStory events arrive. Disposing a request sets
 * this outer view model's needs-refresh flag. Every item is displayed with ItemMomentsStoryView.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Story
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.items.story.ItemMomentsStoryView
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.items.story.ItemStoryViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.BaseRequestListViewModel
import com.ixbeno.utils.DeleteStory
import com.ixbeno.utils.extensions.formatRelativeTime
import io.reactivex.Observable
import kotlin.text.toIntOrNull

class ItemProfileStoryViewModel(stories: List<Story>) :
    BaseItemRecyclerViewModel<Story, ItemProfileStoryModel>() {

    /**
     * The model only records whether any stories were given; an empty list gives false.
     */
    override val initModel: ItemProfileStoryModel = ItemProfileStoryModel(stories.isNotEmpty())

    override fun getDataSource() = recyclerViewModel

    private val recyclerViewModel: BaseRequestListViewModel<LastMarkSource<Story>, Story> =
        object : BaseRequestListViewModel<LastMarkSource<Story>, Story>(StoryListRequest(stories)) {
            override fun request(refresh: Boolean): Observable<IMutation> {
                // doOnDispose fires only when the subscription is disposed, not when the request
                // completes normally.
                return super.request(refresh)
                    .doOnDispose(ForceRefreshOnDispose(this@ItemProfileStoryViewModel))
            }

            override fun transform(
                position: Int,
                model: Story
            ): Observable<RecyclerItemViewModel<out IModel>> {
                // Empty or non-numeric dimension strings become 0, which the constructor arguments
                // below replace with 720 by 1280. Example: width "abc" and height "960" give 720
                // by 960.
                val width = model.story_width.toIntOrNull() ?: 0
                val height = model.story_height.toIntOrNull() ?: 0
                // Only an is_like value of exactly "1" counts as liked. story_words is passed in
                // two argument positions.
                return ItemStoryViewModel(
                    ItemStoryModel(
                        model.user_id,
                        model.realname,
                        model.story_id,
                        model.cover_url,
                        model.story_url,
                        model.is_like == "1",
                        model.avatar,
                        model.story_words,
                        model.create_date.formatRelativeTime(),
                        if (width == 0) 720 else width,
                        if (height == 0) 1280 else height,
                        model.story_words
                    )
                ).toObservable()
            }

            override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
                // Each DeleteStory event is flat-mapped through FindStoryIndexFunction against
                // this list's current items, producing a RemoveData mutation or nothing.
                val deleteStory =
                    DeleteStory::class.java.toObservable()
                        .flatMap(FindStoryIndexFunction(this))
                // Merging keeps the normal request mutations flowing alongside the removals.
                return Observable.merge(mutation, deleteStory)
            }
        }

    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        // The same view type is returned whatever the item is.
        return ItemMomentsStoryView()
    }
}
