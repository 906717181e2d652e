/*
 * Data model for the story row, with a mutable haveData flag.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IModel

data class ItemMomentsStoryModel(var haveData: Boolean) : IModel
