/*
 * Fetches the ad settings and stores each result in UserService as it arrives.
 */
package com.ixbeno.network.request.account

import com.ixbeno.UserService
import com.ixbeno.content.request.GetShowAds
import com.ixbeno.content.response.ShowAds
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ShowAdsRequest: BaseRequest<ShowAds>(GetShowAds()) {

    override val checkUser = true

    /**
     * The model's own entry (api name, user id and type at construction).
     */
    override val cache: CacheKey? = model.cache

    override fun request(): Observable<ShowAds> {
        // The save happens on each emitted value, before subscribers receive it.
        return super.request().doOnNext(ShowAdsSaver)
    }

    /**
     * A single stateless object, shared by all instances, so no new lambda is created per request.
     */
    private object ShowAdsSaver: Consumer<ShowAds> {
        override fun accept(ads: ShowAds) {
            UserService.setShowAds(ads)
        }
    }

}
