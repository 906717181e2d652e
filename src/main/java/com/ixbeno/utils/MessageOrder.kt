/*
 * Holds a chat permission result and, when chatting is not allowed, explains why by posting a
 * failure toast on the RxBus. checkChatStatus tries the cases in order. A timed permission shows
 * its own privilege message, an uncertified user gets the certification message, and with no
 * orders the toast depends on the status code and user type.
 */
package com.ixbeno.utils

import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Order
import com.ixbeno.utils.enums.MessagePermission

data class MessageOrder(val canChat: Boolean, val permission: MessagePermission?, val orders: List<Order>, val consume: Boolean) {

    /**
     * Does nothing when canChat is true. It also posts nothing when the permission is not timed,
     * the user is certified and orders is non-empty.
     */
    fun checkChatStatus(status: String) {
        if (!canChat) {
            if (permission is MessagePermission.Timed) {
                permission.showPrivilegeMessage()
            } else if (!UserService.isCertified()) {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.order_message_not_certified)))
            } else if (orders.isEmpty()) {
                // Only status "1" and "4" produce a toast; any other status posts nothing. For
                // users who are not type D, both statuses show err_60024.
                if (status == "1") {
                    RxBusUtils.post(ShowFailedToast(
                            if (UserService.isTypeD()) {
                                ResourceUtils.getString(R.string.err_60039)
                            } else {
                                ResourceUtils.getString(R.string.err_60024)
                            }
                    ))
                } else if (status == "4") {
                    RxBusUtils.post(ShowFailedToast(
                            if (UserService.isTypeD()) {
                                ResourceUtils.getString(R.string.error_chat_baby_finished)
                            } else {
                                ResourceUtils.getString(R.string.err_60024)
                            }
                    ))
                }
            }
        }
    }

}
