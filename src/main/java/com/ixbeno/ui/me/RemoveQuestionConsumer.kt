/*
 * Drops a question from the activity's questions once a Success response arrives.
 */
package com.ixbeno.ui.me

import android.view.View
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer

class RemoveQuestionConsumer(private val activity: EditProfileActivity, private val pair: Pair<SelfQuestion, View>)
    : Consumer<Success> {
    override fun accept(t: Success) {
        // A copy is edited and then assigned back, so the property gets a new list rather than an
        // in-place change.
        val list = activity.questions.toMutableList()
        // Only the first equal entry goes, and if none matches the list stays the same.
        list.remove(pair.first)
        activity.questions = list
    }
}
