/*
 * Fills one pay-statistics row: a number_key label, followed by four counts read from the row's
 * events array.
 */
package com.ixbeno.ui.me

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R
import com.ixbeno.ViewIds

class TestPayItemBinder : IDefaultView<TestPayModel> {

    override val layoutId: Int get() {
        return R.layout.item_test_pay
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: TestPayModel, position: Int) {
        val itemView = viewHolder.itemView

        // For number 3 and key pay the label reads "3_pay".
        itemView.findViewById<TextView>(ViewIds.payKey).text = viewModel.currentModel().number.toString() + "_" + viewModel.currentModel().key

        // events[0] starts the view range, events[4] ends it (0 when there is no end)
        val (view_s, click_p, go_p, _, view_e) = viewModel.currentModel().events

        // The destructuring above needs events to hold at least five values; view_s 2 with view_e
        // 5 shows "2 - 5", while view_e 0 shows just "2".
        when (view_e) {
            0 -> {
                itemView.findViewById<TextView>(ViewIds.viewTimes).text = view_s.toString()
            }
            else -> {
                itemView.findViewById<TextView>(ViewIds.viewTimes).text = view_s.toString() + " - " + view_e.toString()

            }
        }
        itemView.findViewById<TextView>(ViewIds.clickTimes).text = click_p.toString()
        itemView.findViewById<TextView>(ViewIds.goTimes).text = go_p.toString()
        // events[3] is skipped by the underscore above, so it is read by index here.
        itemView.findViewById<TextView>(ViewIds.payTimes).text = viewModel.currentModel().events[3].toString()

    }

}
