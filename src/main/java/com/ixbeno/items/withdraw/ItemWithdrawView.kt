/*
 * Binds a WithdrawViewModel's row data onto the item_withdraw layout of a recycler list. Each add
 * call pairs a lambda that reads one model field with a lambda that receives that value as this
 * and writes it into a TextView looked up by id. toBind is handed the view holder's disposables
 * for these bindings. The type binding also sets the label, colour and sign of the amount, and it
 * reads money from the current model at that moment rather than through a binding of its own.
 */
package com.ixbeno.items.withdraw

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ItemWithdrawView : IDefaultView<WithdrawViewModel> {
    override val layoutId: Int get() {
        return R.layout.item_withdraw
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: WithdrawViewModel, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ date }, { itemView.findViewById<TextView>(ViewIds.textDate).text = this })
            // type: "0" income, "1" withdrawal, "2" rejected withdrawal (amount returned)
            add({ type }, {
                // Types "0" and "2" show a plus sign in colour c19, and "1" shows a minus sign in
                // c73. For example, type "1" with money "20" shows "-$20". Because there is no
                // else branch, any other type leaves the type and money views as they were.
                when (this) {
                    "0" -> {
                        itemView.findViewById<TextView>(ViewIds.textType).text =
                            ResourceUtils.getString(R.string.income)
                        itemView.findViewById<TextView>(ViewIds.textMoney)
                            .setTextColor(ResourceUtils.getColor(R.color.c19))
                        itemView.findViewById<TextView>(ViewIds.textMoney).text =
                            "+\$${viewModel.currentModel().money}"
                    }
                    "1" -> {
                        itemView.findViewById<TextView>(ViewIds.textType).text =
                            ResourceUtils.getString(R.string.withdrawal)
                        itemView.findViewById<TextView>(ViewIds.textMoney)
                            .setTextColor(ResourceUtils.getColor(R.color.c73))
                        itemView.findViewById<TextView>(ViewIds.textMoney).text =
                            "-\$${viewModel.currentModel().money}"
                    }
                    "2" -> {
                        itemView.findViewById<TextView>(ViewIds.textType).text =
                            ResourceUtils.getString(R.string.reject_withdrawal)
                        itemView.findViewById<TextView>(ViewIds.textMoney)
                            .setTextColor(ResourceUtils.getColor(R.color.c19))
                        itemView.findViewById<TextView>(ViewIds.textMoney).text =
                            "+\$${viewModel.currentModel().money}"
                    }
                }

            })
            // The dollar sign is escaped in the template, so it is a literal prefix: balance "100"
            // shows as "$100".
            add(
                { balance },
                { itemView.findViewById<TextView>(ViewIds.textBalance).text = "\$${this}" }
            )
        }
    }
}
