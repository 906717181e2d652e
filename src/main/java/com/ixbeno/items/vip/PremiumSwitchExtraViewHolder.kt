/*
 * Holds the views of the extra-switch row, each looked up by id once when the holder is created;
 * because the fields are non-null, a layout lacking one of these ids throws then. It has the same
 * views as PremiumSwitchViewHolder plus two extra text views and a switch container.
 */
package com.ixbeno.items.vip

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.sudy.dating.R

class PremiumSwitchExtraViewHolder(view: View) : ItemViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val description: TextView = view.findViewById(R.id.description)
    val extraTitle: TextView = view.findViewById(R.id.extraTitle)
    val extraDescription: TextView = view.findViewById(R.id.extraDescription)
    val image: ImageView = view.findViewById(R.id.image)
    val switchCompat: SwitchCompat = view.findViewById(R.id.switchCompat)
    val selected: ImageView = view.findViewById(R.id.selected)
    private val switchLayout: View = view.findViewById(R.id.switchLayout)
}
