/*
 * Mutation value that pairs a moment model with a comment model and a deleteCount flag; equality
 * compares all three.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsModel

data class CommentDeleted(
    val model: ItemMomentsModel,
    val comment: ItemMomentsCommentModel,
    val deleteCount: Boolean
): IMutation
