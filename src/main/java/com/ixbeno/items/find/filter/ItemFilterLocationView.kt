/*
 * Binds one location row of a recycler list to its ItemFilterLocationViewModel. Inside toBind,
 * each add pairs a selector that reads one model field with a block that writes that value into
 * one view of the row. The subscriptions are held in the view holder's disposables.
 */
package com.ixbeno.items.find.filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.GlideBuilder

class ItemFilterLocationView : IDefaultView<ItemFilterLocationViewModel> {

   override val layoutId: Int = R.layout.item_filter_location

    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemFilterLocationViewModel, position: Int) {

        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ image },
                    {
                        // Loads the image string into the location view, showing the default
                        // location mipmap if the load fails; the 6 dp corner radius is converted
                        // to pixels first.
                        GlideBuilder(itemView.findViewById<ImageView>(ViewIds.location), this).apply {
                            setErrorRes(R.mipmap.ic_filter_location_default)
                            setRoundedCornerRadius(ResourceUtils.dpToPx(6).toInt())
                        }.into()
                    })

            add({ address },
                    {
                        itemView.findViewById<TextView>(ViewIds.imager_type).text = this
                    })

            add({ number },
                    {
                        itemView.findViewById<TextView>(ViewIds.imager_number).text = this
                    })

            add({ selected },
                    {
                        // GONE hides the indicator and also frees its space in the layout.
                        itemView.findViewById<ImageView>(ViewIds.imager_status).visibility = if (this) View.VISIBLE else View.GONE
                    })
        }
    }

}
