/*
 * Maps a contact-type code string to a mipmap icon resource id. Codes "1" through "7" each pick
 * their own icon, and any other string, including empty, gets the phone icon.
 */
package com.ixbeno.utils.enums

import com.sudy.dating.R

class ContactIcons {
    companion object {
        /**
         * Matching is exact string equality, so values such as "01" or " 1" fall through to the
         * phone icon.
         */
        fun iconFor(type: String) = when (type) {
            "1" -> R.mipmap.ic_profile_contact_email
            "2" -> R.mipmap.ic_profile_contact_instagram
            "3" -> R.mipmap.ic_profile_contact_kik
            "4" -> R.mipmap.ic_profile_contact_snapchat
            "5" -> R.mipmap.ic_profile_contact_skype
            "6" -> R.mipmap.ic_profile_contact_wechat
            "7" -> R.mipmap.ic_profile_contact_qq
            else -> R.mipmap.ic_profile_contact_phone
        }
    }
}
