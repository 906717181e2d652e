/*
 * Holds an IM user's id, name, avatar and type, plus a nullable super-like flag.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IMUserInfo (val user_id:String,val realname:String,val avatar:String,val type:String,val is_super_like_me:String?):BaseContent()
