/*
 * Computes the renew-row text and VIP flag once at construction: a VIP user gets a renew-date
 * line, while a non-VIP user or no user gets a fallback string.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.dateFormat

class PremiumRenewModel : com.adgvcxz.IModel {
     val renewText: String
     val isVip: Boolean

     init {
         val user = UserService.user
         if (user != null) {
             isVip = UserService.isVip
             // The expiry string is parsed as a number and scaled by 1000 before formatting, e.g.
             // "120" becomes 120000.
             renewText = if (isVip) {
                 "${ResourceUtils.getString(R.string.renew_date)} ${dateFormat.format(user.vip_expiry_date.toLongOrNull()?.times(1000))}"
             } else {
                 ResourceUtils.getString(R.string.this_could_be_easier)
             }
         } else {
             isVip = false
             renewText = ResourceUtils.getString(R.string.this_could_be_easier)
         }
     }
}
