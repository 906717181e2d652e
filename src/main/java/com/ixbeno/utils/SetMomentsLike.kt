/*
 * Pairs a private moments model with an isLike flag, usable as both IMutation and IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.ixbeno.items.moments.ItemMomentsModel

data class SetMomentsLike(private val model: ItemMomentsModel, val isLike: Boolean) : IMutation, IEvent
