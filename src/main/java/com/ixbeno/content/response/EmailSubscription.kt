package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 要收邮件的类别
 * @property tags 推送类别
 */
data class EmailSubscription(val tags: List<String> = arrayListOf()) : BaseContent() {}
