/*
 * Declares only the layout for the location header row; it does no binding.
 */
package com.ixbeno.items.common

import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R

class LocationHeaderView : IDefaultView<LocationHeaderModel> {

    override val layoutId: Int = R.layout.item_lbs_location_header
}
