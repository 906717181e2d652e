/*
 * Premium row for uploading more contact info, with the switch defaulting to UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipMoreContactInfoItem : PremiumItem(
    R.mipmap.ic_premium_free_conact_info,
    ResourceUtils.getString(R.string.more_contact_info),
    ResourceUtils.getString(R.string.upload_more_contact_info)
)
