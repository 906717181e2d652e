/*
 * Requests the device privilege and caches the DevicePrivilege reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.DevicePrivilege
import com.ixbeno.utils.CacheKey

class GetDevicePrivilege : RequestModel<DevicePrivilege>() {
    override val api_name: String = "device_privilege"

    /**
     * The key joins api_name and user_id, so each user gets a separate cache entry.
     */
    override val cache: CacheKey = CacheKey(response().simpleName, "${api_name}_${user_id}")

    override fun response() = DevicePrivilege::class.java
}
