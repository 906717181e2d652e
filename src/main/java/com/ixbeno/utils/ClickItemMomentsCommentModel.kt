/*
 * Holds a moment, one of its comments, and position and top integers as one data value.
 */
package com.ixbeno.utils

import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsModel

data class ClickItemMomentsCommentModel(val moment: ItemMomentsModel, val comment: ItemMomentsCommentModel, val position: Int, val top: Int)
