/*
 * Decides whether the user may use stories, and posts a failure toast over the RxBus when not.
 */
package com.ixbeno.utils

import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ShowFailedToast
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.network.request.account.DevicePrivilegeRequest

object StoryPermission {

    /**
     * Certification is checked first; then the larger of the account's and the device's
     * story-forbidden values is used, or the device value alone when stateInfo is null, and
     * anything above 0 blocks.
     */
    fun isStoryAllowed(): Boolean {
        return when {
            !UserService.isCertified() -> {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.profile_story)))
                false
            }

            (UserService.stateInfo?.let { maxOf(it.storyForbidden(), DevicePrivilegeRequest.getStoryForbidden()) }
                    ?: DevicePrivilegeRequest.getStoryForbidden()) > 0 -> {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.banned_story)))
                false
            }

            else -> true
        }
    }

}
