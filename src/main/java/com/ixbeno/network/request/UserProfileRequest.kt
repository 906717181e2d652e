/*
 * Requests a user's profile and caches it under a UserProfile key built as
 * api_name_user_id_to_user_id, so each id pair gets its own cache entry.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetUserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey

class UserProfileRequest(userId: String) : BaseRequest<UserProfile>(GetUserDetail(userId)) {
    override val cache: CacheKey? = CacheKey(UserProfile::class.java.simpleName, "${model.api_name}_${(model as GetUserDetail).user_id}_${(model as GetUserDetail).to_user_id}")

}
