/*
 * Keeps the device's privilege flags in one in-memory object, seeded from cache or defaults when
 * the object is first used and replaced whenever a request emits. The getters and the extension
 * properties below read that current object, so they answer at once without waiting on the
 * network.
 */
package com.ixbeno.network.request.account

import com.torririx.base.util.ex.catchError
import com.ixbeno.content.request.GetDevicePrivilege
import com.ixbeno.content.response.DevicePrivilege
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object DevicePrivilegeRequest : BaseRequest<DevicePrivilege>(model = GetDevicePrivilege()) {

    /**
     * Reads through to model.cache on every access.
     */
    override val cache: CacheKey? get() = model.cache

    /** APP 中始终存在一个私权限对象，无论是从缓存还是从接口获取 */
    private var privilege = readFromCache() ?: DevicePrivilege()

    private val errorLevel = Levels.three

    fun getBoardForbidden() = privilege.boardForbidden()

    fun getMessageForbidden() = privilege.messageForbidden()

    fun getMomentsForbidden() = privilege.momentsForbidden()

    fun getStoryForbidden() = privilege.storyForbidden()


    override val error: Int get() = errorLevel

    override fun request(): Observable<DevicePrivilege> {
        // retry(3) resubscribes up to three times, giving up to four attempts before
        // catchError(false) takes over.
        return super.request()
                .retry(3)
                .catchError(false)
                // 更新内存中的私权限
                .doOnNext(privilegeCacheConsumer)
    }

    private object privilegeCacheConsumer : Consumer<DevicePrivilege> {
        override fun accept(privilege: DevicePrivilege) {
            // The object is swapped only when a value is emitted, so a failed request keeps the
            // previous privileges.
            DevicePrivilegeRequest.privilege = privilege
        }
    }

}

/** Property forms of the privilege getters, as UserService and the meet-up screens read them. */
val DevicePrivilegeRequest.boardForbidden get() = getBoardForbidden()
val DevicePrivilegeRequest.messageForbidden get() = getMessageForbidden()
val DevicePrivilegeRequest.momentsForbidden get() = getMomentsForbidden()
val DevicePrivilegeRequest.storyForbidden get() = getStoryForbidden()
