/*
 * Binds a text list item: the view model's string is written into the TextView with id value,
 * inside a layout whose resource id comes from the constructor.
 */
package com.torririx.base.item

import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.R

open class BaseItemTextView<V : BaseItemTextViewModel>(private val viewType: Int): IDefaultView<V> {

    override val layoutId: Int get() {
        return viewType
    }

    override fun bind(viewHolder: ItemViewHolder, viewModel: V, position: Int) {
        viewModel.toBuilder {
            section<String> {
                // Repeated equal strings are dropped, so the text is set only when it changes.
                filter { distinctUntilChanged() }
                item {
                    value { value }
                    behavior {
                        viewHolder.itemView.findViewById<TextView>(R.id.value).text = it
                    }
                }
            }
        }.addTo(viewHolder.disposables)
    }
}
