/*
 * Wraps a single instant-messaging token string in a BaseContent response type.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class IMToken (val im_token:String):BaseContent()
