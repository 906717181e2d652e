/*
 * Immutable pair of hashtag id and label forming one topic row's model.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IModel

data class ItemTopicModel(
    val hashTagId: String,
    val hashTag: String
): IModel
