/*
 * Holds the registration form fields, seeding the editable ones from
 * UserProfileManager.registerData each time an instance is created. The init block reads the
 * companion's shared inited flag. Only the first instance built after the flag is cleared counts
 * filled fields into infoCount and sets complete and profileReady. Every later one sets complete
 * from the birthday alone.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IModel
import com.ixbeno.utils.UserProfileManager

data class RegisterInputInfoModel(
    var birthday: Long = UserProfileManager.registerData.birthday,
    var country: String = UserProfileManager.registerData.country,
    var state: String = UserProfileManager.registerData.state,
    var city: String = UserProfileManager.registerData.city,
    val income:String = "",
    val education:String ="",
    var avatar:String = UserProfileManager.registerData.avatar,
    var username:String = UserProfileManager.registerData.realname,
    var greetingWords:String = UserProfileManager.registerData.greetingWords,
) : IModel {


    var infoCount = 0
    var complete = false
    var profileReady = false

    companion object RegisterFlags {
        // Set after the first model is built; later models only check the birthday
        private var inited = false

        fun isInited() = inited

        fun setInited(value: Boolean) {
            RegisterFlags.inited = value
        }
    }

    init {
        if (!RegisterFlags.isInited()) {
            if (birthday > Long.MIN_VALUE) {
                infoCount++
            }
            if (country.isNotEmpty()) {
                infoCount++
            }
            if (avatar.isNotEmpty()) {
                infoCount++
            }
            if (username.length>=2) {
                infoCount++
            }

            // For example, a set birthday, a country, an avatar and a two-letter username give
            // infoCount 4 and complete true; greetingWords is not counted.
            complete = infoCount >= 4 && avatar.isNotEmpty()
            profileReady = (infoCount >= 4 && avatar.isNotEmpty())
        } else {
            complete = birthday > Long.MIN_VALUE
        }
        RegisterFlags.setInited(true)
    }
}
