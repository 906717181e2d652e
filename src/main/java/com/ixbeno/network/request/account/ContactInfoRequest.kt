/*
 * Fetches contact info for a user through the base request and runs ContactInfoViewAction on each
 * successful result, so the local contact view count drops only after a success.
 */
package com.ixbeno.network.request.account

import com.ixbeno.content.request.GetContactInfoByAds
import com.ixbeno.content.response.Success
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable

class ContactInfoRequest(userId: String) : BaseRequest<Success>(GetContactInfoByAds(userId)) {

    override val error: Int = Levels.two

    override fun request(): Observable<Success> =
        super.request().doOnNext(ContactInfoViewAction)
}
