/*
 * Row view model for a talk that reacts to answer submissions and deletions made elsewhere.
 * transformMutation merges bus events of both types into the row's mutations. scan then adjusts
 * the count and the answered flag only on the row whose talk id matches.
 */
package com.ixbeno.items.talks

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.utils.DeleteAnswerSuccess
import com.ixbeno.utils.SubmitAnswerSuccess
import io.reactivex.Observable
import kotlin.math.max

class TalkItemViewModel(override val initModel: ItemTalkModel) : RecyclerItemViewModel<ItemTalkModel>() {

    override fun scan(model: ItemTalkModel, mutation: IMutation): ItemTalkModel {
        if (mutation is SubmitAnswerSuccess) {
            // All rows receive this event, so only the row with a matching talkId is marked
            // answered and its answer count raised by one.
            if (mutation.topicId == currentModel().talkId){
                model.answerCount = (model.answerCount.toInt() + 1).toString()
                model.haveAnswered = true
            }
        } else if (mutation is DeleteAnswerSuccess) {
            // Deleting lowers the count but never below zero: "1" becomes "0", and "0" stays "0".
            // The row is then marked unanswered.
            if (mutation.talkId == currentModel().talkId) {
                model.answerCount = max(model.answerCount.toInt() - 1, 0).toString()
                model.haveAnswered = false
            }
        }
        super.scan(model, mutation)
        return model

    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        return Observable.merge(
            mutation,
            SubmitAnswerSuccess::class.java.toObservable(),
            DeleteAnswerSuccess::class.java.toObservable()
        )
    }


}
