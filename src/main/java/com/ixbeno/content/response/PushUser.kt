/*
 * Holds one user record from a push response as an immutable data class that extends BaseContent
 * and implements SimpleUser and UserBirthday. The avatar, birthday, birthday_timestamp, realname,
 * type and user_id properties override members of those supertypes. The other fields are plain
 * values owned by this class.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Equality, hashCode, copy and toString come from every constructor property. Counts, coordinates,
 * timestamps and flags such as is_vip are all Strings, so callers must parse them before doing
 * arithmetic or boolean tests. Only the properties marked nullable may be null when an instance is
 * built.
 */
data class PushUser(
        /** 语音个数 */
        val audio_count: String,
        override val avatar: String,
        override val birthday: String,
        override val birthday_timestamp: String,
        /** 城市 */
        val city: String,
        val contact_info_type: String,
        /** 国家 */
        val country: String,
        /** 学历 */
        val education: String?,
        /** 问候语 */
        val greeting_words: String?,
        /** 图片个数 */
        val images_count: String,
        val is_certified: String,
        val is_certified_student: String,
        /** 是否喜欢 */
        val is_liked: String?,
        val is_open_block_message: String?,
        /** 是否认证 */
        val is_verify: String,
        /** 是否是vip */
        val is_vip: String,
        /** 最后一次登录时间 */
        val last_login_time: String,
        val last_sort_mark: String?,
        val latitude: String,
        val log_type: String?,
        val longitude: String,
        val nearby: String,
        val net_assets: String?,
        /** 职业 */
        val occupation: String,
        val online_date: String,
        /** 姓名 */
        override val realname: String,
        val recommended_score: String?,
        val send_sugar_time: String?,
        /** 性别 */
        val sex: String,
        val sex_filter: String?,
        /** 自我介绍/个性签名 */
        val signature: String,
        val sort_mark: String?,
        /** 状态 */
        val state: String,
        override val type: String,
        /** 用户id */
        override val user_id: String,
        val verify_type: String,
        /** 视频个数 */
        val video_count: String,
        val vipuser_being_liked_me: String?
) : BaseContent(), SimpleUser, UserBirthday
