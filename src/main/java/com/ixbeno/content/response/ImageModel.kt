/*
 * Pairs an image URL with its image id; both are non-null strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class ImageModel(val image_url:String,val image_id:String):BaseContent()
