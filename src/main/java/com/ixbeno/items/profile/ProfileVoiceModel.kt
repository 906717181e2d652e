/*
 * Mutable state of the voice row: url, duration, player status (0 by default), an autoPlay flag,
 * and whether the loaded clip is the companion voice. The fields are vars so that scan can change
 * them in place.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileVoiceModel(var url: String,
                             var duration: String,
                             var status: Int = 0,
                             var autoPlay: Boolean = false,
                             var isCompanionVoice: Boolean = false) : IModel {
    override fun toString(): String =
            "ItemProfileVoiceModel(url=$url, duration=$duration, status=$status, autoPlay=$autoPlay, isCompanionVoice=$isCompanionVoice)"
}
