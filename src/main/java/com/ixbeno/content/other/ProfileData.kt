/*
 * Groups an optional profile-and-detail pair, stories and moments into one value that carries a
 * deletion flag.
 */
package com.ixbeno.content.other

import com.ixbeno.content.response.DeletedContent
import com.ixbeno.content.response.Moments
import com.ixbeno.content.response.Story
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import kotlin.Pair

/**
 * is_deleted fulfils DeletedContent as a mutable constructor field that defaults to false.
 */
data class ProfileData(val profile: Pair<UserProfile, UserDetail>?,
                       val stories: List<Story>?,
                       val moments: Moments?,
                       override var is_deleted: Boolean = false) : DeletedContent {

    /**
     * The flag still counts in equals and copy.
     */
}
