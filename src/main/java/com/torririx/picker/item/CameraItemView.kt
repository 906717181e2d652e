/*
 * Builds the camera tile and styles it once, when the view is created, using colours from
 * ImagePicker. The tile gets the toolbar colour, its label gets the overlay colour, and its icon
 * is tinted with the divider colour. Binding adds nothing beyond the default behaviour.
 */
package com.torririx.picker.item

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.picker.ImagePicker
import com.torririx.picker.R

class CameraItemView : IDefaultView<CameraViewModel> {
    override val layoutId: Int = R.layout.item_camera
    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {

        view.findViewById<TextView>(R.id.camera).run {
            val drawables = compoundDrawables
            // compoundDrawables is ordered left, top, right, bottom, so index 1 is the icon drawn
            // above the label.
            val drawable = drawables[1]
            drawable.setColorFilter(ImagePicker.dividerColor, PorterDuff.Mode.SRC_IN)
        }
        view.setBackgroundColor(ImagePicker.toolbarColor)
        view.findViewById<TextView>(R.id.camera).setTextColor(ImagePicker.overlayColor)
        return super.initView(view, parent)
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: CameraViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
    }
}
