/*
 * Renders one row of the coin mall purchase history in a recycler list. bind observes each field
 * of the row's view model separately, adds every subscription to the holder's disposables, and
 * writes changes into views looked up by id in the row layout. A remaining count of "0" swaps the
 * count label for a run-out label, and the type code picks the row's icon.
 */
package com.ixbeno.items.coin

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemCoinMallHistoryView: IDefaultView<CoinMallHistoryViewModel> {

    override val layoutId: Int = R.layout.item_coin_mall_history


    override fun bind(itemHolder: ItemViewHolder, item: CoinMallHistoryViewModel, itemCount: Int) {
        super.bind(itemHolder, item, itemCount)
        val itemView = itemHolder.itemView
        item.toBind(itemHolder.disposables) {
            add({title}) {
                itemView.findViewById<TextView>(ViewIds.title).text = it
            }
            // Remaining and total are watched as one pair, so the label redraws when either
            // changes. The check is a string comparison, so only the exact text "0" counts as run
            // out.
            add({remainCount to totalCount}) {
                // Both visibilities are set in each branch because RecyclerView reuses row views,
                // and a reused row may have been left in the other state.
                if(it.first == "0"){
                    itemView.findViewById<TextView>(ViewIds.count).visibility=View.GONE
                    itemView.findViewById<TextView>(ViewIds.runOut).visibility=View.VISIBLE
                }
                else{
                    itemView.findViewById<TextView>(ViewIds.count).visibility=View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.runOut).visibility=View.GONE

                    itemView.findViewById<TextView>(ViewIds.count).text=SpannedString(SpannableStringBuilder().apply {
                        val remainCountStr = ForegroundColorSpan(ResourceUtils.getColor(R.color.c1))
                        val start = this.length
                        append( it.first)
                        // The span runs from where the append started to the new length, so it
                        // covers only the remaining count. For remaining "3" and total "10", "3"
                        // is coloured c1 and "/10" is coloured c9.
                        setSpan(remainCountStr, start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        val totalCountStr = ForegroundColorSpan(ResourceUtils.getColor(R.color.c9))
                        val startTotal = this.length
                        append("/"+it.second)
                        setSpan(totalCountStr, startTotal, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    })
                }
            }
            add({price}) {
                itemView.findViewById<TextView>(ViewIds.price).text="$it ${ResourceUtils.getString(R.string.coins)}"
            }
            // Only type codes "1", "2" and "3" set an icon. Any other value leaves the image view
            // as it was.
            add({type}) {
                when(it) {
                    "1"-> itemView.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_textmessages)
                    "2"-> itemView.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_videochat)
                    "3"-> itemView.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(R.mipmap.ic_coinmall_superlike)
                }
            }
            add ({date}) {
                itemView.findViewById<TextView>(ViewIds.date).text = it
            }
        }
    }

}
