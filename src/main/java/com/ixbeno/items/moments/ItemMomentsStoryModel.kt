package com.ixbeno.items.moments

import com.adgvcxz.h_2

/**
 * haveData is a var, so the item can change without being rebuilt.
 */
data class ItemMomentsStoryModel(var haveData: Boolean) : h_2
