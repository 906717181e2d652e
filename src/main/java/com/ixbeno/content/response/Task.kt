package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * 任务内容
 */
data class Task(
    /**
     * 任务id
     */
    val task_id: String,

    /**
     * 任务主题
     */
    val task_subject: String,

    /**
     * 任务概述
     */
    val task_summary: String,

    /**
     * 任务类型
     */
    val task_type: String,

    /**
     * 完成状态
     */
    val is_completed: String,

    /**
     * 奖励金币数
     */
    val can_get_coins_num: String,

    /**
     * 登录连续天数
     */
    val login_consecutive_days: String,

    /**
     * 是否需要进入详细信息页
     */
    val need_enter_detail: String
) : BaseContent()
