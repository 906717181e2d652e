/*
 * Fetches one moment by id through the base request at error level three, using the request
 * model's cache key.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.content.request.GetMoments
import com.ixbeno.content.response.Moments
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.enums.Levels

class MomentDetailRequest(id: String) : BaseRequest<Moments>(GetMoments(id)) {
    override val error = Levels.three
    override val cache: CacheKey? = model.cache
}
