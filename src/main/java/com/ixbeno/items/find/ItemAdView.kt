/*
 * Binds an ad row in a recycler list. It sizes the image to the model's height and loads it
 * through GlideBuilder whenever the bound image value changes. A tap opens WebActivity with the
 * model's url.
 */
package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ui.WebActivity
import com.ixbeno.utils.extensions.GlideBuilder
import kotlinx.android.synthetic.main.item_ad_view.view.image
import org.jetbrains.anko.startActivity

class ItemAdView : IDefaultView<AdItemViewModel> {
    override val layoutId = R.layout.item_ad_view

    override fun bind(viewHolder: ItemViewHolder, viewModel: AdItemViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val view = viewHolder.itemView
        // The changed params are assigned back to the view so the new height is applied.
        view.image.layoutParams.apply { height = viewModel.currentModel().height }.also { view.image.layoutParams = it }
        // Subscriptions are added to the holder's disposables.
        viewModel.toBind(viewHolder.disposables) {
            add({ image }, {
                // Posting delays the load until the view has processed its new size.
                view.image.post {
                    GlideBuilder(view.image, this).into()
                }
            })
        }

        view.setOnClickListener {
            // The url is read from the current model at tap time, not at bind time.
            view.context.startActivity<WebActivity>("data" to viewModel.currentModel().url, "data2" to true)
        }
    }

}
