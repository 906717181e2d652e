/*
 * Carries an image's review result: image address, review time and a completion flag, all kept as
 * strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class VerifyDetail(
    /** 图片地址 */
    val image_url: String,
    /** 审核时间 */
    val verify_time: String,
    /** 是否审核完毕 */
    val is_completed: String,
) : BaseContent()
