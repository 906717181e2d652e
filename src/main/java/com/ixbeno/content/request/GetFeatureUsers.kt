/*
 * Builds the feature_user_list request from the current user's type, which is empty when no user
 * is loaded, and a limit of 10, expecting FeatureUser items.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.FeatureUser

data class GetFeatureUsers(val type: String = UserService.user?.type ?: "",
                           val limit: String = "10") : ListRequestModel<FeatureUser>() {

    override val api_name: String = "feature_user_list"

    /**
     * No mark is read from a FeatureUser; every item yields null.
     */
    override fun lastMark(data: FeatureUser): String? {
        return null
    }

    override fun responseItem(): Class<FeatureUser> {
        return FeatureUser::class.java
    }
}
