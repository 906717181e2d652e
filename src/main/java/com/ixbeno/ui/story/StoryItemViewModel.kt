/*
 * Toggles the like state of one story. `mutate` sends a like or dislike request with a loading
 * indicator, then posts a `ToggleLikeStory` event on the bus instead of emitting a mutation
 * itself. `transformMutation` feeds back that bus event, filtered to this story's id, so `scan`
 * sets `isLike` in every view model showing that story.
 */
package com.ixbeno.ui.story

import com.ixbeno.items.story.storyId
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.request.LikeStory
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.utils.ToggleEvent
import com.ixbeno.utils.ToggleLikeStory
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

class StoryItemViewModel(initModel: ItemStoryModel) :
	BaseViewModel<ItemStoryModel>()
{
	override val initModel: ItemStoryModel = initModel

	override fun mutate(event: IEvent): Observable<IMutation>
	{
		return when (event) {
			ToggleEvent -> {
				(if (currentModel().isLike) {
					LikeStory.dislike(currentModel().storyId)
				} else {
					LikeStory(currentModel().storyId, "1")
				}).request(true).showLoading().doOnNext {
					// `scan` has not run yet, so `currentModel().isLike` is still the old value
					// and its negation is the new one.
					ToggleLikeStory(currentModel().storyId, !currentModel().isLike).post()
				}.flatMap {
					Observable.empty<IMutation>()
				}
			}
			else -> super.mutate(event)
		}
	}


	override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation>
	{
		return Observable.merge(mutation, ToggleLikeStory::class.java.toObservable().filter { it.storyId == currentModel().storyId })
	}



	override fun scan(model: ItemStoryModel, mutation: IMutation): ItemStoryModel
	{
		when(mutation){
			is ToggleLikeStory-> {
				// The model is changed in place and the same instance is returned after
				// `super.scan`.
				model.isLike = mutation.isLike
			}
		}

		super.scan(model, mutation)
		return model;
	}
}
