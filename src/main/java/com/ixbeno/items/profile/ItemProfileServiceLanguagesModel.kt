package com.ixbeno.items.profile

import com.adgvcxz.h_2

/**
 * Holds the raw language tags, which the view passes through translateTags.
 */
data class ItemProfileServiceLanguagesModel(
    val languages: String,
) : h_2
