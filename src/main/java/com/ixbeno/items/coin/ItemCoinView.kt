/*
 * Renders one coin package row in a RecyclerView: coins, price and off from a CoinPriceViewModel
 * fill text views, and tapping the price starts a purchase.
 */
package com.ixbeno.items.coin

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.pay.PaymentHelper

class ItemCoinView(val activity: AppCompatActivity) : IDefaultView<CoinPriceViewModel> {
    override val layoutId = R.layout.include_coin_item


    override fun bind(viewHolder: ItemViewHolder, viewModel: CoinPriceViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val itemView = viewHolder.itemView
        // Each add pairs a selector with a block that receives the selected value as this; the
        // bindings are registered against viewHolder.disposables.
        viewModel.toBind(viewHolder.disposables) {
            add({ coins }) { itemView.findViewById<TextView>(ViewIds.coins).text = this }
            add({ price }) {
                itemView.findViewById<TextView>(ViewIds.price).text = this

            }
            add({ off }) {
                itemView.findViewById<TextView>(ViewIds.off).text = this + " "
                // An empty off string hides the label, and GONE also removes its layout space.
                itemView.findViewById<TextView>(ViewIds.off).visibility =
                        if (this != "") View.VISIBLE else View.GONE

            }
        }

        // id and coins are read from currentModel() at tap time, not at bind time.
        itemView.findViewById<TextView>(ViewIds.price).setOnClickListener {
            PaymentHelper.buyCoins(activity, viewModel.currentModel().id, viewModel.currentModel().coins)
        }
    }
}
