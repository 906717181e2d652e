/*
 * Keeps user details in memory, backed by the request's disk cache.
 */
package com.ixbeno.utils

import com.adgvcxz.addTo
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.response.UserDetail
import com.ixbeno.network.request.SudyDetailRequest

/**
 * 用户详情缓存
 */
object UserDetailCache {

    private val detailCache = mutableMapOf<String, UserDetail>()

    fun clear() {
        detailCache.clear()
    }

    /**
     * Looks in memory, then in the disk cache (copying a hit into memory), and otherwise starts a
     * background request and returns null.
     */
    fun getUserDetail(id: String): UserDetail? = detailCache[id] ?: SudyDetailRequest(id).readFromCache()?.apply {
        detailCache[id] = this
    } ?: run {
        SudyDetailRequest(id).request().catchError(false).subscribe().addTo(UserService.disposables)
        null
    }

    /**
     * Writes to memory and disk, then posts UserDetailChanged.
     */
    fun putUserDetail(id: String, data: UserDetail) {
        detailCache[id] = data
        SudyDetailRequest(id).cache?.save(data)
        RxBusUtils.post(UserDetailChanged(id, data))
    }

}
