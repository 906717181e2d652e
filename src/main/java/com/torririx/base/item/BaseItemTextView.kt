package com.torririx.base.item

import android.widget.TextView
import com.adgvcxz.a
import com.adgvcxz.b
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.R

open class BaseItemTextView<V : BaseItemTextViewModel>(private val viewType: Int): IDefaultView<V> {

    override val layoutId: Int get() {
        // Returns the viewType passed to the constructor unchanged.
        return viewType
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: V, position: Int) {
        viewModel.a {
            b {
                // distinctUntilChanged drops consecutive equal values, so repeats do not reset the
                // text.
                e { distinctUntilChanged() }
                d {
                    h { value }
                    a {
                        viewHolder.itemView.findViewById<TextView>(R.id.value).text = it
                    }
                }
            }
        }.b(viewHolder.a())
    }
}
