/*
 * Builds an advertisement moments entry by filling ItemMomentsModel with fixed defaults.
 */
package com.ixbeno.items.moments

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

/**
 * Only avatar, username, content, images and adUrl vary; the id is fixed at "-1".
 */
class ItemAdMomentsModel(avatar: String, username: String, content: String, adUrl: String, images: List<String>):
    ItemMomentsModel("-1", "", avatar, false, username, false, false, ResourceUtils.getString(R.string.advertisement), content, images, "", "", arrayListOf(), 0, false, 0, false, false, false, false, "", false, "", false, true, adUrl, false, "", "")
