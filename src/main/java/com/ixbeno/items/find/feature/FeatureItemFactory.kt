/*
 * Sizes each feature row's view to a fixed 96dp height and gives it the c6 background color, then
 * lets the base class build the holder.
 */
package com.ixbeno.items.find.feature

import android.view.View
import android.view.ViewGroup
import com.adgvcxz.IModel
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.items.base.BaseItemRecyclerView

class FeatureItemFactory : BaseItemRecyclerView<ItemFeatureRecyclerViewModel, IModel>() {

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        view.apply {
            // The view's existing layout params are reused with only the height changed, so the
            // view must already have params when this runs.
            layoutParams = layoutParams.apply {
                height = ResourceUtils.dpToPx(96).toInt()
            }
            setBackgroundColor(ResourceUtils.getColor(R.color.c6))
        }
        return super.initView(view, parent)
    }

}
