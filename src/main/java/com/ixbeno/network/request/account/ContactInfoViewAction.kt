/*
 * Consumer for contact info responses that logs and lowers UserService's contact view counter once
 * for each Success it receives.
 */
package com.ixbeno.network.request.account

import com.ixbeno.UserService
import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer
import timber.log.Timber

object ContactInfoViewAction : Consumer<Success> {
    override fun accept(t: Success) {
        Timber.e("asdhjfdslkjflksda")
        UserService.decrementContactViews()
    }
}
