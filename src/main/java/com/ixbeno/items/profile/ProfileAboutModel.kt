/*
 * Builds the title for the profile's About section. It uses the about-me string when the
 * signature, the ideal date or the city has text, and an empty title otherwise.
 */
package com.ixbeno.items.profile

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile

class ProfileAboutModel(user: UserProfile, detail: UserDetail) : ProfileTitleViewModel(
    if (user.signature.isEmpty() && detail.ideal_date.isEmpty() && user.city().isEmpty()) "" else ResourceUtils.getString(R.string.about_me)
)
