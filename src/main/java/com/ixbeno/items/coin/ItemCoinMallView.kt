package com.ixbeno.items.coin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.BuyCoinMallItem
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute

class ItemCoinMallView : IDefaultView<CoinMallViewModel> {

    override val layoutId: Int get() = R.layout.item_coin_mall

    override fun initView(view: View, group: ViewGroup): ItemViewHolder = super.initView(view, group)

    override fun bind(viewHolder: ItemViewHolder, viewModel: CoinMallViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val view = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ title }, {
                view.findViewById<TextView>(ViewIds.title).text = this
            })
            add({ content }, {
                view.findViewById<TextView>(ViewIds.content).text = this
            })
            add({ count }, {
                // A count of 3 shows as "x 3".
                view.findViewById<TextView>(ViewIds.count).text = "x $this"
            })
            add({ price }, {
                view.findViewById<TextView>(ViewIds.price).text = "$this ${R.string.coins.string}"
            })
            add({ type }, {
                // Any other type leaves the icon unchanged, so a reused row keeps its previous
                // image.
                when (this) {
                    "1" -> {
                        view.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_textmessages)
                    }
                    "2" -> {
                        view.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_videochat)
                    }
                    "3" -> {
                        view.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_superlike)
                    }
                }
            })
            add({ discount }, {
                view.findViewById<TextView>(ViewIds.save).text = view.context.getString(R.string.save_, " $this%")
                // The text is always set, but the badge is hidden when the discount is empty or
                // "0".
                view.findViewById<TextView>(ViewIds.save).visibility = if (this == "" || this == "0") View.GONE else View.VISIBLE
            })
        }
        val model = viewModel.currentModel()
        view.findViewById<TextView>(ViewIds.buy).setOnClickListener {
            // Unknown types give a null route: nothing is navigated, but the purchase action is
            // still sent.
            val route = when (viewModel.currentModel().type) {
                "1" -> PayRoute.MallTextmassage
                "2" -> PayRoute.MallVideochat
                "3" -> PayRoute.MallSuperlike
                else -> null
            }
            // Enough coins: buy directly, otherwise open the coin shop for the missing amount
            if (UserService.coinCount >= model.price.toIntOrNull() ?: 0) {
                // A price that is not a number counts as 0, so any balance passes and the item is
                // bought directly.
                route?.let {
                    PayNavigator.navigate(it)
                }
                viewModel.action.onNext(BuyCoinMallItem(model.id, model.type))
            } else {
                // Passes the full item price (0 if not numeric) along with the item id and route.
                CoinActivity.start2(view.context, model.price.toIntOrNull() ?: 0, true, model.id, route)
            }
        }
    }
}
