package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 专属陪伴状态
 * @property submission_id 申请编号
 */
data class CompanionStatus(
    val submission_id: String,
    val companion_status: String
) : BaseContent() {}
