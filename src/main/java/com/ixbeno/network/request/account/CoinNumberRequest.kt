/*
 * Requests the user's coin count, cached under the model's own key.
 */
package com.ixbeno.network.request.account

import com.ixbeno.content.request.GetCoinNumber
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey

class CoinNumberRequest : BaseRequest<CoinNumber>(model = GetCoinNumber()) {

    /**
     * This is read once at construction, so later changes to model.cache are not seen.
     */
    private val modelCache: CacheKey? = model.cache

    override val cache: CacheKey? get() = modelCache

}
