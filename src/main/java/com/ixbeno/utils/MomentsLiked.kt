/*
 * Wraps one ItemMomentsModel, so equality defers to that model's own equals.
 */
package com.ixbeno.utils

import com.ixbeno.items.moments.ItemMomentsModel

data class MomentsLiked(val model: ItemMomentsModel)
