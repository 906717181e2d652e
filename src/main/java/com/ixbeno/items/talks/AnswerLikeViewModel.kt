package com.ixbeno.items.talks

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.request.LikeAnswer
import com.ixbeno.utils.LikeAnswerSuccess
import com.torririx.base.util.ex.httpScheduler
import io.reactivex.Observable
import kotlin.math.max
import com.torririx.base.util.ex.RxBusUtils

class AnswerLikeViewModel(override val initModel: ItemAnswerModel) : RecyclerItemViewModel<ItemAnswerModel>() {

    override fun mutate(event: IEvent): Observable<IMutation> {
        // The like request is sent first. The event is re-posted only when the request emits, so
        // the count changes after the server accepts it.
        if (event is LikeAnswerSuccess) {
            LikeAnswer(
                answerId = event.answerId,
                action_type = if (event.isLike) "answer_like" else "answer_dislike"
            ).request(isPrecise = true).httpScheduler().subscribe {
                RxBusUtils.post(event)
            }
        }
        return super.mutate(event)
    }

    /**
     * Every answer row receives the bus event, so only the row with a matching answerId changes.
     */
    override fun scan(model: ItemAnswerModel, mutation: IMutation): ItemAnswerModel {
        if (mutation is LikeAnswerSuccess) {
            if (mutation.answerId == model.answerId) {
                // This toggles on the model's own isLike, not on event.isLike, e.g. "5" becomes
                // "6" when liking.
                if (!model.isLike) {
                    model.likeCount = (model.likeCount.toInt() + 1).toString()
                    model.isLike = true
                } else {
                    // Clamped so unliking at "0" stays "0".
                    model.likeCount = (max(0, model.likeCount.toInt() - 1)).toString()
                    model.isLike = false
                }
            }
        }
        super.scan(model, mutation)
        return model
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // Merging the bus stream lets likes posted elsewhere reach d.
        return Observable.merge(
            mutation,
            LikeAnswerSuccess::class.java.toObservable()
        )
    }
}
