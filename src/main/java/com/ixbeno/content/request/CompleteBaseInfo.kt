/*
 * Builds the request for the basic profile step; RequestModel pairs it with the name in api_name
 * and the Success reply type from response().
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.location.LocationHelper

/**
 * Each default reads UserProfileManager and LocationHelper when an instance is built, not once;
 * birthday is divided by 1000 before becoming text, so 86400000 gives 86400; signature copies
 * greeting_words unless passed; avatar and avatar_id start empty and are vars to set afterwards.
 */
data class CompleteBaseInfo(
        val realname: String = UserProfileManager.registerData.realname,
        var avatar: String = "",
        var avatar_id: String = "",
        val sex: String = UserProfileManager.registerData.sex,
        val sex_filter: String = UserProfileManager.categoryCode,
        val birthday: String = (UserProfileManager.registerData.birthday / 1000).toString(),
        val state: String = UserProfileManager.registerData.state,
        val country: String = UserProfileManager.registerData.country,
        val city: String = UserProfileManager.registerData.city,
        val net_assets: String = "",
        val education: String = "",
        val greeting_words: String = UserProfileManager.registerData.greetingWords,
        val type: String = UserProfileManager.registerData.type,
        val longitude: String = LocationHelper.getLongitude(),
        val latitude: String = LocationHelper.getLatitude(),
        val signature: String = greeting_words
) : RequestModel<Success>() {
    /**
     * Tells the caller to parse the reply as Success.
     */
    override fun response(): Class<Success> {
        return Success::class.java
    }

    override val api_name: String = "complete_base_info"

}
