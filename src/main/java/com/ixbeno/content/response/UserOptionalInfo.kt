package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field except self_questions is a non-null String, so values like height, children_count
 * and tags are held as text.
 */
data class UserOptionalInfo(
    // 种族
    val ethnicity: String,

    // 身高
    val height: String,

    // 体型
    val body_type: String,

    // 眼睛颜色
    val eye_color: String,

    // 头发颜色
    val hair_color: String,

    // 吸烟
    val smoking: String,

    // 喝酒
    val drinking: String,

    // 孩子
    val children_count: String,

    // 感情状态
    val relationship: String,

    // 性格标签
    val tags: String,

    // 问候语
    val greeting_words: String,

    // 现居
    val live_status: String,

    // 寻找
    val looking_for: String,

    // 理想约会
    val ideal_date: String,

    // 个性问答列表
    val self_questions: List<SelfQuestion>?
) : BaseContent()
