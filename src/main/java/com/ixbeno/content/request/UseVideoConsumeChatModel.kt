/*
 * Groups several video chat consumption entries into one list payload.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent

data class UseVideoConsumeChatModel(
    val list: List<UseVideoConsumeChat>
) : BaseContent()
