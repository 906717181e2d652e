/*
 * Fetches the IM token, cached under a key that changes with the optional suffix.
 */
package com.ixbeno.network.request.account

import com.ixbeno.content.request.GetIMToken
import com.ixbeno.content.response.IMToken
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.enums.Levels

class IMTokenRequest(suffix: String? = null): BaseRequest<IMToken>(GetIMToken()) {

    override val error = Levels.one
    /**
     * Without a suffix the model's own key is used; with suffix "abc" the key becomes the model's
     * api_name followed by "_abc".
     */
    override val cache: CacheKey? = CacheKey(model.response().simpleName, if (suffix == null) model.key else model.api_name + "_" + suffix)

}
