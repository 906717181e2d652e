/*
 * Shows a dialog that lists the meetup types not yet selected; a tap reports the chosen type's
 * position in the full type array and closes the dialog. The list is a one-off RecyclerView
 * adapter over a filtered copy of the string array.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds

fun Context.showMeetupTypeDialog(selectedType: List<String>, onSelected: ((type: String) -> Unit)) {
    val dialog = run {
        val allTypes = ResourceUtils.getStringArray(R.array.meetup_type_arr)
        val types = allTypes.toMutableList()
        // Selected types are 1-based indexes into the type array
        types.removeAll(selectedType.map { allTypes[it.toInt() - 1] })
        MaterialDialog(this).apply {
            customView(R.layout.dialog_meetup_type, null,
                    false, true, false, false)
            view.findViewById<RecyclerView>(ViewIds.meetupTypeList).adapter = object : RecyclerView.Adapter<MeetupTypeViewHolder>() {
                override fun onBindViewHolder(holder: MeetupTypeViewHolder, position: Int) {
                    holder.typeText.text = types[position]
                    holder.itemView.setOnClickListener {
                        // Once entries are removed, a row's position in types no longer matches
                        // its place in allTypes, so the index is found again by text.
                        onSelected(allTypes.indexOf(types[position]).toString())
                        dismiss()
                    }
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetupTypeViewHolder {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_meetup_type, parent, false)
                    return MeetupTypeViewHolder(view)
                }

                override fun getItemCount(): Int {
                    return types.size
                }


            }
        }
    }
    dialog.show()
}
