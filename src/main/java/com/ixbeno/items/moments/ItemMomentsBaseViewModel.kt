/*
 * Folds mutations into a moment row's model and feeds it bus events, so likes, comment changes,
 * blocks and unlocks posted elsewhere reach the matching rows. transformMutation merges the row's
 * own mutation stream with several RxBusUtils streams, each filtered or mapped against
 * currentModel(). scan passes every resulting mutation to applyMutation. applyMutation edits the
 * model in place and returns that same instance. Subclasses can override applyMutation to handle
 * more mutation types.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.CommentAdded
import com.ixbeno.utils.CommentDeleted
import com.ixbeno.utils.CommentsDeleted
import com.ixbeno.utils.MomentsLiked
import com.ixbeno.utils.SetMomentsLike
import com.ixbeno.utils.ViewSecretChanged
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.math.max

open class ItemMomentsBaseViewModel<T: ItemMomentsModel>(override val initModel: T): RecyclerItemViewModel<T>() {

    open fun applyMutation(model: T, mutation: IMutation): T {
        when(mutation) {
            is SetMomentsLike -> {
                // The count moves by one per mutation and is then clamped, so with likeCount 0 an
                // unlike gives -1, which is reset to 0.
                model.isLike = mutation.isLike
                if(model.isLike){
                    model.likeCount+=1
                }else{
                    model.likeCount-=1
                }
                if(model.likeCount < 0){
                    model.likeCount = 0
                }
            }
            is CommentDeleted -> {
                model.comments = model.comments.filter {
                    it.commentId != mutation.comment.commentId
                }
                // Only a mutation with deleteCount set lowers the counter; max keeps it at zero or
                // above, so a count of 0 stays 0.
                if(mutation.deleteCount) {
                    model.commentCount = max(0, model.commentCount - 1)
                }
            }
            is CommentsDeleted -> {
                // The ids are collected first, so a single filter pass drops every listed comment
                // from the row.
                val commentIds = mutation.comments.map {
                    it.commentId
                }
                model.comments = model.comments.filter {
                    !commentIds.contains(it.commentId)
                }
                model.commentCount -= commentIds.size
            }
            is CommentAdded -> {
                model.commentCount+=1
                // The new comment is put first in the list, so it shows above the older comments.
                model.comments = arrayListOf(mutation.comment.toCommentModel("")) + model.comments
            }
            is ViewSecretChanged -> {
                // This branch only ever sets the flag to true; nothing in this mapping locks a
                // moment again.
                model.isUnlocked = true
            }
        }
        // super.scan runs after this type's changes, on the same model object, and its return
        // value is ignored; the edited model is what gets returned.
        super.scan(model, mutation)
        return model
    }

    override fun scan(item: T, mutation: IMutation): T {
        // The item is this row's model, already of type T.
        val model = item
        return applyMutation(model, mutation)
    }


    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return Observable.mergeArray<IMutation>(
            mutation,
            RxBusUtils.toObservable(MomentsLiked::class.java)
                .filter {
                    // Only likes for this row's moment pass; LikeEventMapper then turns each one
                    // into SetMomentsLike(true), so a bus event always counts as a like, never an
                    // unlike.
                    it.model.isSameMoment(currentModel())
                }.map(LikeEventMapper),
            RxBusUtils.toObservable(CommentDeleted::class.java)
                .filter {
                    it.model.isSameMoment(currentModel())
                },
            RxBusUtils.toObservable(BlockUser::class.java)
                .map {
                    // BlockUser events are not filtered, so every row emits CommentsDeleted. The
                    // list holds that row's comments written by the blocked user and may be empty.
                    CommentsDeleted(currentModel().comments.filter { comment ->
                        it.user ==comment.userId
                    })
                },
            RxBusUtils.toObservable(CommentAdded::class.java)
                .filter {
                    // Added comments are matched by moment id, while likes and deletions use
                    // isSameMoment.
                    it.momentsId == currentModel().id
                },
            RxBusUtils.toObservable(ViewSecretChanged::class.java)
                .filter {
                    // Matching is on the author's userId, so every row from that user unlocks
                    // together.
                    it.userId == currentModel().userId
                }
        )
    }

    /**
     * Stateless mapper used by the MomentsLiked stream above; the model from the event is passed
     * through unchanged.
     */
    private object LikeEventMapper: Function<MomentsLiked, SetMomentsLike> {
        override fun apply(event: MomentsLiked): SetMomentsLike {
            return SetMomentsLike(event.model, true)
        }
    }
}
