package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.c_2
import com.sudy.dating.R
import com.ixbeno.items.common.LocationHeaderModel

/**
 * Only c() is overridden; every other member keeps the c_2 behaviour.
 */
class FirstCommentViewBinder : c_2<LocationHeaderModel> {
  override fun c(): Int = R.layout.item_first_comment
}
