/*
 * Carries a migration notice: a status, a message for the user and the new package name.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Migrate(val status:String, //状态码
                   val content:String, //提示语，用于展示给用户看的提示语
                   val new_package_name:String //新的渠道包名
):BaseContent()
