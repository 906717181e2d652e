/*
 * Title row for the moments section: the moments string when moments_images is non-empty,
 * otherwise an empty title.
 */
package com.ixbeno.items.profile

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.UserDetail

class ProfileMomentsTitleViewModel(detail: UserDetail) : ProfileTitleViewModel(
        if (detail.moments_images.isNotEmpty()) ResourceUtils.getString(R.string.moments) else ""
)
