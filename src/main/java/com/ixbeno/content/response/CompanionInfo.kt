package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 专属陪伴详情中的陪伴信息
 * @property submission_id 申请编号
 * @property voice_id 声音id
 * @property contact_info 联系方式
 * @property services 所擅长电影类型
 * @property start_time 开始时间
 * @property end_time 结束时间
 * @property time_zone 时区
 * @property occupation 职业
 */
data class CompanionInfo(
    val submission_id: String,
    val voice: Voice,
    val voice_id: String,
    val contact_type: String,
    val contact_info: String,
    val services: List<String>,
    val start_time: String,
    val end_time: String,
    val time_zone: String?,
    val language: String,
    val occupation: String
) : BaseContent() {
}
