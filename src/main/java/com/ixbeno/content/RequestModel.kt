/*
 * Common request fields, each captured when a model is constructed: platform, OS and app versions,
 * device id, and the session token and user id from UserService.
 */
package com.ixbeno.content

import android.os.Build
import com.ixbeno.UserService
import com.ixbeno.utils.extensions.getDeviceId

abstract class RequestModel<T: BaseContent>: BaseContent(), IRequestModel<T> {
    var client_platform = "Android"
    var client_os_version = Build.VERSION.RELEASE
    /**
     * Epoch seconds from integer division, so 12345 ms gives "12".
     */
    var client_time = "${System.currentTimeMillis() / 1000}"
    var interface_version = "V710"
    var udid = getDeviceId()
    var client_app_version = "7.1.0"
    // The stored token may contain escaped slashes; strip them before sending
    var token = UserService.user?.token?.replace("\\/", "") ?: ""
    override var user_id = UserService.user?.user_id
}
