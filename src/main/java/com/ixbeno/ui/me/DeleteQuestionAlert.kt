/*
 * Sets up a confirmation alert whose positive button sends a delete request for the pair's
 * question id, shows loading, and passes the result, with the activity and pair, to
 * RemoveQuestionConsumer.
 */
package com.ixbeno.ui.me

import android.content.DialogInterface
import android.view.View
import com.adgvcxz.addTo
import com.sudy.dating.R
import com.ixbeno.content.request.DeleteSelfQuestion
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.AlertBuilder

class DeleteQuestionAlert(private val pair: Pair<SelfQuestion, View>, private val activity: EditProfileActivity) : Function1<AlertBuilder<*>, Unit> {

    override fun invoke(v: AlertBuilder<*>) {
        v.apply {

            // The subscription is added to activity.disposables, so its lifetime follows that
            // collection.
            positiveButton(R.string.replace) { _: DialogInterface ->

                DeleteSelfQuestion(listOf(pair.first.question_id)).request(true).showLoading().subscribe(RemoveQuestionConsumer(activity, pair)).addTo(activity.disposables)

            }

            // Cancel runs no action of its own.
            negativeButton(android.R.string.cancel) {}
        }
    }
}
