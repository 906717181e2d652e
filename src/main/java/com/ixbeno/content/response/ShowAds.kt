/*
 * Holds one string flag that says whether ads are shown.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class ShowAds(
    val is_show_ads: String
) : BaseContent()
