/*
 * IMutation data class carrying a list of comment models; equality compares the list contents.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.items.moments.ItemMomentsCommentModel

data class CommentsDeleted(
    val comments: List<ItemMomentsCommentModel>
): IMutation
