/*
 * Renders one free-coin task row: a CoinTaskDetailViewModel's title, subtitle and coin reward fill
 * text views, tasks whose type is "1" show a three-slot day tracker, and completion swaps the
 * status icon and the reward text color.
 */
package com.ixbeno.items.coin

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemFreeCoinView : IDefaultView<CoinTaskDetailViewModel> {
    override val layoutId = R.layout.item_free_coins_task


    override fun bind(viewHolder: ItemViewHolder, viewModel: CoinTaskDetailViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val itemView = viewHolder.itemView
        // The three day views are looked up once per bind, and the type binding indexes them by
        // worked-day count.
        val days = listOf(
                itemView.findViewById<View>(ViewIds.day1),
                itemView.findViewById<View>(ViewIds.day2),
                itemView.findViewById<View>(ViewIds.day3)
        )
        viewModel.toBind(viewHolder.disposables) {
            add({ title }) { itemView.findViewById<TextView>(ViewIds.title).text = this }
            add({ subTitle }) { itemView.findViewById<TextView>(ViewIds.subTitle).text = this }
            add({ coins }) { itemView.findViewById<TextView>(ViewIds.taskCoins).text = this }
            add({ type }) {
                if (this == "1") {
                    itemView.findViewById<LinearLayout>(ViewIds.daysLayout).visibility = View.VISIBLE
                    // workedDays is read from currentModel() when type emits; it is not bound on
                    // its own.
                    if (viewModel.currentModel().workedDays == 0) {
                        days.forEach { it.setBackgroundColor(ResourceUtils.getColor(R.color.c42)) }

                    } else {
                        // Every slot is reset to c42 first because a recycled row may keep colors
                        // from an earlier item; for example, workedDays 2 colors day1 and day2
                        // with c41 and leaves day3 at c42.
                        days.forEach { it.setBackgroundColor(ResourceUtils.getColor(R.color.c42)) }
                        // highlight one day view per worked day
                        (0 until viewModel.currentModel().workedDays).forEach {
                            days[it].setBackgroundColor(ResourceUtils.getColor(R.color.c41))
                        }
                    }
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.daysLayout).visibility = View.GONE
                }
            }
            add({ complete }) {
                // Both branches set the icon and the text color, so a recycled row never keeps the
                // other state's look.
                if (this) {
                    itemView.findViewById<ImageView>(ViewIds.statusImage).setImageResource(R.mipmap.ic_earn_coin_task_done)
                    itemView.findViewById<TextView>(ViewIds.taskCoins).setTextColor(ResourceUtils.getColor(R.color.c5))
                }else{
                    itemView.findViewById<ImageView>(ViewIds.statusImage).setImageResource(R.mipmap.ic_get_coin_image)
                    itemView.findViewById<TextView>(ViewIds.taskCoins).setTextColor(ResourceUtils.getColor(R.color.c3))

                }
            }
        }
    }
}
