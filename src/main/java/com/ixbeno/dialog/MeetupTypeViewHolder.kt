/*
 * Holds one meetup-type row and caches its text view for the adapter to fill.
 */
package com.ixbeno.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sudy.dating.R

internal class MeetupTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val typeText = view.findViewById<TextView>(R.id.type)
}
