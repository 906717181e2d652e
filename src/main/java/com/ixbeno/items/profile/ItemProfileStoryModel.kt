package com.ixbeno.items.profile

import com.adgvcxz.h_2

/**
 * Only records whether story content exists; carries no story items.
 */
data class ItemProfileStoryModel(val hasData: Boolean) : h_2
