/*
 * Profile section title whose text comes from the story string resource.
 */
package com.ixbeno.items.profile

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class ItemProfileStoryHeader : ProfileTitleViewModel(ResourceUtils.getString(R.string.story)){
}
