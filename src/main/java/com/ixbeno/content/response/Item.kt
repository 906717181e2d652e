/*
 * Wraps exactly one Venue; the venue field cannot be null.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Item (val venue:Venue):BaseContent()
