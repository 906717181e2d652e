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
     * Evaluated once at construction, so it keeps the user id current then.
     */
    override val cache: CacheKey? = CacheKey.forTapitFilter(UserService.user?.user_id ?: "")

    override fun request(): Observable<ShowAds> {
        // Every emitted ShowAds is stored on UserService before subscribers receive it.
        return super.request().doOnNext(ShowAdsSaver)
    }

    private object ShowAdsSaver: Consumer<ShowAds> {
        override fun accept(ads: ShowAds) {
            UserService.setShowAds(ads)
        }
    }

}
