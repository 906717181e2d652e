/*
 * Wraps a list of UseTextConsumeMessage entries in a BaseContent.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent

data class UseTextConsumeMessageModel(
    val list: List<UseTextConsumeMessage>,
) : BaseContent()
