/*
 * Blocks a user and, once the server reports success, applies the block locally. It posts a
 * BlockUser event, tells the IM layer, and clears cached results of the discovery and moments list
 * requests so the blocked user drops out of them. A loading indicator covers the whole chain.
 */
package com.ixbeno.network.request.account

import com.torririx.base.util.ex.post
import com.ixbeno.content.request.Block
import com.ixbeno.content.response.Success
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.find.NearbyUserListRequest
import com.ixbeno.network.request.find.PremiumUserListRequest
import com.ixbeno.network.request.find.RecommendedUserListRequest
import com.ixbeno.network.request.find.VerifyUserRequest
import com.ixbeno.network.request.moments.MomentsListRequest
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable

/**
 * 调用成功后清除的请求缓存：
 * * [VerifyUserRequest]
 * * [NearbyUserListRequest]
 * * [PremiumUserListRequest]
 * * [RecommendedUserListRequest]
 * * [MomentsListRequest]
 */
class BlockUserRequest(private val userId: String) : BaseRequest<Success>(model = Block(userId)) {

    private val errorLevel = Levels.two

    override val error: Int get() = errorLevel

    override fun request(): Observable<Success> {
        return super.request()
                .doOnNext {
                    // These side effects run only for an emitted Success, so a failed block leaves
                    // the events and caches untouched.
                    BlockUser(userId).post()
                    IMUtil.blockUser(userId)
                    // 拉黑用户后把所有缓存清理掉
                    VerifyUserRequest(true).clearCache()
                    // Each constructor-argument variant gets its own throwaway instance so that
                    // its cache is cleared too. For example, VerifyUserRequest is cleared for both
                    // true and false, and MomentsListRequest for "1", "2" and "3".
                    VerifyUserRequest(false).clearCache()
                    NearbyUserListRequest().clearCache()
                    PremiumUserListRequest(true).clearCache()
                    PremiumUserListRequest(false).clearCache()
                    RecommendedUserListRequest().clearCache()
                    MomentsListRequest("1").clearCache()
                    MomentsListRequest("2").clearCache()
                    MomentsListRequest("3").clearCache()
                }
                .showLoading(100)
    }

}
