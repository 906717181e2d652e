package com.ixbeno.utils.extensions

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding3.view.clicks
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.parameters
import io.reactivex.Observable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Replaces any click listener already set, and clears it when collection stops.
 */
fun View.clicksFlow(): Flow<Unit> = callbackFlow {
    setOnClickListener {
        // trySend never suspends; a click is dropped if the channel cannot take it.
        trySend(Unit)
    }
    awaitClose {
        setOnClickListener(null)
    }
}


fun View.clicksObservable(): Observable<Unit> {
    return this.clicks()
        .doOnNext {
            // A value of "1" shows the toast, and only "0" passes the filter, so any other value
            // silently drops the click.
            if (parameters.companion_is_close == "1") {
                ShowFailedToast(R.string.companion_close_action_toast.string).post()
            }
        }
        .filter { parameters.companion_is_close == "0" }
}



/**
 * Sets the margins of a view.
 * @receiver View The view to set the margins of.
 * @param topMargin Int The new top margin to set. If omitted, the current top margin is used.
 * @param leftMargin Int The new left margin to set. If omitted, the current left margin is used.
 * @param bottomMargin Int The new bottom margin to set. If omitted, the current bottom margin is used.
 * @param rightMargin Int The new right margin to set. If omitted, the current right margin is used.
 */
fun View.setMargins(
        topMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        leftMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        bottomMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
        rightMargin: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
) {
    /* Check if the layout parameters of the view are an instance of ViewGroup.MarginLayoutParams */
    val params = layoutParams

    // When the layout params have no margins, the call does nothing; the defaults also fall back
    // to 0 then.
    when (params) {
        is ViewGroup.MarginLayoutParams -> {
            params.run {
                this.topMargin = topMargin
                this.leftMargin = leftMargin
                this.bottomMargin = bottomMargin
                this.rightMargin = rightMargin
            }

            // Reassigning the params requests a new layout so the margins take effect.
            layoutParams = params
        }
        is ConstraintLayout.LayoutParams -> {
            params.run {
                this.topMargin = topMargin
                this.leftMargin = leftMargin
                this.bottomMargin = bottomMargin
                this.rightMargin = rightMargin
            }

            layoutParams = params
        }
    }
}
