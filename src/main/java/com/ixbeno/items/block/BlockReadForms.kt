package com.ixbeno.items.block

import com.ixbeno.utils.extensions.GlideBuilder

/** The image shown while the avatar loads. */
internal fun GlideBuilder.placeholder(res: Int) = setPlaceholderRes(res)

/** Crops the avatar to a circle. */
internal fun GlideBuilder.circleCrop() = enableCircleCrop()
