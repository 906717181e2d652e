/*
 * Shows the user's coin balance in one list row. Whenever the view model's coin field changes, the
 * label is rebuilt as the localized my-coins text, a colon and then the balance, with only the
 * balance in the c1 color.
 */
package com.ixbeno.items.coin

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.CoinManager

class ItemCoinNumberView : IDefaultView<CoinNumberViewModel> {

    override val layoutId: Int get() = R.layout.item_coin_number

    override fun initView(view: View, group: ViewGroup): ItemViewHolder {
        return super.initView(view, group)
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: CoinNumberViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val view = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            // The emitted coin value only triggers the rebuild; the text itself is read from
            // CoinManager.currentCoin.
            add({ coin }, {
                val textView = view.findViewById<TextView>(ViewIds.myCoins)
                val spanBuilder = SpannableStringBuilder()
                spanBuilder.append(R.string.my_coins.string + ": ")

                val foregroundColorSpan = ForegroundColorSpan(R.color.c1.color)
                // The start offset is taken before appending, so the span covers just the balance;
                // after "My coins: " (length 10), a three-character balance gets the span from 10
                // to 13.
                val start = spanBuilder.length
                spanBuilder.append(CoinManager.currentCoin)
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would take the color
                // but text added after its end would not.
                spanBuilder.setSpan(foregroundColorSpan, start, spanBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.setText(SpannedString(spanBuilder))
            })
        }
    }
}
