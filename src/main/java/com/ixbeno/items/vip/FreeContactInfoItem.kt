/*
 * Builds a premium benefit row for free contact info from fixed icon and string resources only.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class FreeContactInfoItem: PremiumItem(
    R.mipmap.ic_premium_free_conact_info,
    ResourceUtils.getString(R.string.free_contact_info),
    ResourceUtils.getString(R.string.view_babies_contact_info)
)
