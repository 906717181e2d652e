/*
 * Holds one companion profile as an immutable data class, supplying its birthday fields through
 * the UserBirthday interface.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Companion(
    val user_id: String,
    val avatar: String,
    val realname: String,
    val age: String,
    override val birthday: String,
    override val birthday_timestamp: String,
    val voice: Voice,
    val status: String,
    val distance: String
) : BaseContent(), UserBirthday
