/*
 * Each call returns the same five mipmap resource ids in a fixed order.
 */
package com.ixbeno.ui.tapit

import com.sudy.dating.R

internal object TomorrowImageList: () -> List<Int> {
    override fun invoke(): List<Int> = listOf(R.mipmap.ic_tapit_profile, R.mipmap.ic_tapit_moments, R.mipmap.ic_tapit_video, R.mipmap.ic_tapit_verify, R.mipmap.ic_tapit_sugar)
}
