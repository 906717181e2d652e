/*
 * Carries ban flags and unseal timestamps for moments, messages, story and board, and turns each
 * pair into the ban seconds left. Each check reads the flag, then the unseal time in seconds,
 * against the device clock.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

open class BasePrivilege : BaseContent() {
    val moments_is_forbidden: String = "0"//禁言：0--没有禁言（默认是没有禁言的）
    val moments_unseal_time: String = ""//禁言解封的时间的时间戳
    val message_is_forbidden: String = "0"
    val message_unseal_time: String = ""
    val story_is_forbidden: String = ""
    val story_unseal_time: String = ""
    val board_is_forbidden: String = ""
    val board_unseal_time: String = ""

    /**
     * Returns the seconds left until board_unseal_time, or 0 when the flag is "0", the time is
     * empty, or that time has passed; e.g. unseal 1000 at now 940 gives 60.
     */
    fun boardForbidden(): Int {
        var result = 0
        if (board_unseal_time.isEmpty() || board_is_forbidden == "0") {
            return result
        }
        // A non-numeric unseal time makes toLong throw NumberFormatException.
        val forbiddenTime = board_unseal_time.toLong()
        if (System.currentTimeMillis() / 1000 <= forbiddenTime) {
            result = (forbiddenTime - System.currentTimeMillis() / 1000).toInt()
        }
        return result
    }

    /**
     * Same rule as boardForbidden, applied to the message fields.
     */
    fun messageForbidden(): Int {
        var result = 0
        if (message_unseal_time.isEmpty() || message_is_forbidden == "0") {
            return result
        }
        val forbiddenTime = message_unseal_time.toLong()
        if (System.currentTimeMillis() / 1000 <= forbiddenTime) {
            result = (forbiddenTime - System.currentTimeMillis() / 1000).toInt()
        }
        return result
    }

    /**
     * Same rule as boardForbidden, applied to the moments fields.
     */
    fun momentsForbidden(): Int {
        var result = 0
        if (moments_unseal_time.isEmpty() || moments_is_forbidden == "0") {
            return result
        }
        val forbiddenTime = moments_unseal_time.toLong()
        if (System.currentTimeMillis() / 1000 <= forbiddenTime) {
            result = (forbiddenTime - System.currentTimeMillis() / 1000).toInt()
        }
        return result
    }

    /**
     * Same rule as boardForbidden, applied to the story fields.
     */
    fun storyForbidden(): Int {
        var result = 0
        if (story_unseal_time.isEmpty() || story_is_forbidden == "0") {
            return result
        }
        val forbiddenTime = story_unseal_time.toLong()
        if (System.currentTimeMillis() / 1000 <= forbiddenTime) {
            result = (forbiddenTime - System.currentTimeMillis() / 1000).toInt()
        }
        return result
    }
}
