/*
 * Holds income-verification status, proof image URL and verification time, each kept as a string.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IncomeVerifyInfo (val is_verify:String, val income_verify_image_url:String, val verify_time:String):BaseContent()
