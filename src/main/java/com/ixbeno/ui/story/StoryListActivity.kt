/*
 * Shows stories in a two-column grid, limited to the user id passed in the "data" extra. Each
 * `Story` response becomes an `ItemStoryViewModel`, and missing width or height falls back to a
 * default. Bus events keep the list current: `BlockUser` and `DeleteStory` remove matching rows
 * without a reload, and `StoryPosted` and `UserTypeUpdated` trigger a `Refresh`. The title and the
 * analytics events depend on whether that id equals the signed-in user's id.
 */
package com.ixbeno.ui.story

import com.ixbeno.items.story.userId
import com.ixbeno.items.story.storyId
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Story
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.items.story.ItemStoryView
import com.ixbeno.items.story.ItemStoryViewModel
import com.ixbeno.network.request.StoryListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.DeleteStory
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.UserTypeUpdated
import com.ixbeno.utils.StoryPosted
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.formatRelativeTime
import io.reactivex.Observable
import org.jetbrains.anko.internals.AnkoInternals

class StoryListActivity : BaseRequestListActivity<Story>()
{


	// Removes stories of blocked users and deleted stories from the list
	override fun transformMutation(): Observable<IMutation>
	{

		// Collects every index whose `ItemStoryModel` has the blocked user's id and emits one
		// `RemoveData` with all of them. For example, stories at 0 and 3 give `RemoveData([0,
		// 3])`. Rows that are not stories never match, and no match emits nothing.
		val removeFlowBySourceId = BlockUser::class.java.toObservable().flatMap {

			val list = recyclerViewModel.currentModel().items.map{it.currentModel()}
			val array = list.mapIndexed { index, homeItemModelBase -> Pair(index,homeItemModelBase is ItemStoryModel && homeItemModelBase.userId == it.user)}.filter { it.second }

			if (array.isEmpty()) {
				Observable.empty<IMutation>()
			} else {
				val firstOrNull = array.map { it.first }
				RemoveData(firstOrNull).toObservable()
			}
		}

		// Same as above, but matches on storyId for DeleteStory events.
		val removeBySaySourceId = DeleteStory::class.java.toObservable().flatMap {
			val list = recyclerViewModel.currentModel().items.map{it.currentModel()}
			val array = list.mapIndexed { index, homeItemModelBase -> Pair(index,homeItemModelBase is ItemStoryModel && homeItemModelBase.storyId == it.storyId)}.filter { it.second }

			if (array.isEmpty()) {
				Observable.empty<IMutation>()
			} else {
				val firstOrNull = array.map { it.first }
				RemoveData(firstOrNull).toObservable()
			}
		}

		// Merging the two streams lets either event type remove rows while the list is shown.
		return Observable.merge(removeFlowBySourceId, removeBySaySourceId)
	}

	override fun transformEvent(): Observable<IEvent>
	{
		return Observable.mergeArray(
			StoryPosted::class.java.toObservable().map { Refresh },
			UserTypeUpdated::class.java.toObservable().map {
				((recyclerViewModel as RequestListViewModel).request as? StoryListRequest)?.applyUserFilters()
				Refresh
			}
		)
	}

	private val toUserId: String by lazy {
		// A missing extra becomes an empty string.
		intent.getStringExtra("data") ?: ""
	}

	companion object
	{
		// The id is passed as the "data" extra read by `toUserId`.
		fun start(context: Context, toUserId: String = "")
		{
			AnkoInternals.internalStartActivity(context, StoryListActivity::class.java, arrayOf("data" to toUserId))
		}
	}


	override fun createDataSource(): StoryListRequest = StoryListRequest(toUserId)

	// A missing or zero story size falls back to 720x1280
	override fun buildItem(position: Int, model: Story): Observable<RecyclerItemViewModel<out IModel>> = ItemStoryViewModel(
		ItemStoryModel(
			model.user_id,
			model.realname,
			model.story_id,
			model.cover_url,
			model.story_url,
			model.is_like == "1",
			model.avatar,
			model.story_words,
			formatRelativeTime(model.create_date),
			(model.story_width.toIntOrNull() ?: 0).let { if(it==0) 720 else it },
			(model.story_height.toIntOrNull() ?: 0).let { if(it==0) 1280 else it },
			model.story_words)
	).toObservable()


	override fun initView(savedInstanceState: Bundle?)
	{
		super.initView(savedInstanceState)
		// If no user is signed in, the right side is null and the comparison is false, so the
		// generic title is shown.
		if(toUserId==UserService.user?.user_id) {
			supportActionBar?.title = R.string.my_story.string
			FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyMystory, null)
		}
		else {
			supportActionBar?.title = R.string.story.string
		}
		// Sets 10dp padding on the left and right only and keeps the existing top and bottom
		// padding.
		recyclerView.setPadding(10.dpToPx().toInt(), recyclerView.paddingTop, 10.dpToPx().toInt(), recyclerView.paddingBottom)
	}

	override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> = ItemStoryView()
	override fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 2).apply {
		spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			// Rows that are not stories span both columns, and story rows take one. Positions at
			// or beyond `items.size` get one column.
			override fun getSpanSize(position: Int): Int =
				if (position < items.size - 0 && items[position] !is ItemStoryViewModel) 2 else 1
		}
	}


	override fun onCreateOptionsMenu(menu: Menu?): Boolean
	{
		menuInflater.inflate(R.menu.menu_story, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		// Both branches only log an event and then open `RecordStoryActivity`. `super` is still
		// called, and its result is returned for every item.
		if (item.itemId == R.id.post) {
			if(toUserId==UserService.user?.user_id) {
				FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyAddMystory, null)
			}
			else {
				FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyAddStory, null)
			}
			// The activity's `disposables` are passed along with the start call.
			RecordStoryActivity.STARTER.start(this, disposables)
		}
		return super.onOptionsItemSelected(item)
	}


}
