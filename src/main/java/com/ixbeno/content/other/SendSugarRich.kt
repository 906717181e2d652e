/*
 * Action defaults to "send_sugar"; user_id and type are read from UserService.user at
 * construction, falling back to empty when null.
 */
package com.ixbeno.content.other

import com.ixbeno.UserService
import com.ixbeno.content.BaseContent

data class SendSugarRich(
        val sugar_id: String,
        val action: String = "send_sugar",
        val user_id: String = UserService.user?.user_id ?: "",
        val type: String = UserService.user?.type ?: ""
) : BaseContent()
