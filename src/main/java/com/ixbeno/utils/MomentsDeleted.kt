package com.ixbeno.utils

import com.ixbeno.items.moments.ItemMomentsModel

/**
 * A moment was deleted or hidden.
 */
data class MomentsDeleted(val model: ItemMomentsModel)
