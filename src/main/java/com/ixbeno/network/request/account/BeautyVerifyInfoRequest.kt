/*
 * Fetches the beauty verification info, cached under a key tied to the current user.
 */
package com.ixbeno.network.request.account

import com.ixbeno.UserService
import com.ixbeno.content.request.GetBeautyVerifyInfo
import com.ixbeno.content.response.BeautyVerifyInfo
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey

/**
 * 缓存按当前用户区分
 */
class BeautyVerifyInfoRequest : BaseRequest<BeautyVerifyInfo>(model = GetBeautyVerifyInfo()) {

    /**
     * The key is fixed at construction and falls back to "unknown" when no user is logged in, so
     * it does not follow later user changes.
     */
    private val trueCache: CacheKey? = CacheKey.forBeautyVerifyInfo(UserService.user?.user_id ?: "unknown")

    override val cache: CacheKey? get() = trueCache

}
