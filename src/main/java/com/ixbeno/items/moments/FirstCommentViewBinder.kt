package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R
import com.ixbeno.items.common.LocationHeaderModel

/**
 * Only c() is overridden; every other member keeps the IDefaultView behaviour.
 */
class FirstCommentViewBinder : IDefaultView<LocationHeaderModel> {
  override val layoutId: Int get() = R.layout.item_first_comment
}
