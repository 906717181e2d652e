package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2
import com.ixbeno.items.moments.ItemMomentsModel

/**
 * model is private, so callers read only isLike, yet both drive equals.
 */
data class SetMomentsLike(private val model: ItemMomentsModel, val isLike: Boolean) : i_2, f_2
