/*
 * A value wrapping one LikeVisitorCount, with equality and copy generated from it.
 */
package com.ixbeno.utils

import com.ixbeno.content.other.LikeVisitorCount

data class LikeVisitorCountChanged(val value: LikeVisitorCount)
