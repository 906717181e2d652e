/*
 * Title row whose text is the sugar_ string resource, resolved once when the row is constructed.
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class ProfileSugarTitleViewModel(detail: UserDetail) : ProfileTitleViewModel(
        ResourceUtils.getString(R.string.sugar_)
) {

}
