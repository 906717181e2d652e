/*
 * Binds one image cell in the picker grid. The image is loaded from the model's uri, and the
 * checkbox follows the model's selected flag. Both go through reactive sections that act only when
 * their value changes. Tapping the checkbox area only toggles the uri in ImagePicker's shared
 * selection, and the checkbox itself changes only when the model's selected flag does.
 */
package com.torririx.picker.item

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.picker.ImagePicker
import com.torririx.picker.InterceptRelativeLayout
import com.torririx.picker.R

class ItemImageView : IDefaultView<ItemImageViewModel> {

    override val layoutId: Int = R.layout.item_image

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        val relativeLayout = view.findViewById<InterceptRelativeLayout>(R.id.checkBoxLayout)
        // In single mode the checkbox area is hidden, so the toggle below cannot be tapped.
        relativeLayout.visibility = if (ImagePicker.singleMode) View.GONE else View.VISIBLE
        return super.initView(view, parent)
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemImageViewModel, position: Int) {
        viewHolder.itemView.apply {
            viewModel.toBuilder {
                section<Uri> {
                    // distinctUntilChanged skips reloading the image when a model update leaves
                    // the uri unchanged.
                    filter { distinctUntilChanged() }
                    item {
                        value { uri }
                        // Asks for a 256 by 256 load into the cell's ImageView.
                        behavior { uri ->
                            ImagePicker.loadImage(findViewById<ImageView>(R.id.image), uri, 256, 256)
                        }
                    }
                }
                section<Boolean> {
                    filter { distinctUntilChanged() }
                    item {
                        // Single mode forces false, so the checkbox stays unticked even for a uri
                        // in the selection.
                        value { selected && !ImagePicker.singleMode }
                        behavior { checked ->
                            val checkBox = findViewById<AppCompatCheckBox>(R.id.checkBox)
                            checkBox.isChecked = checked
                        }
                    }
                }
            }.addTo(viewHolder.disposables)
            findViewById<InterceptRelativeLayout>(R.id.checkBoxLayout)
                    .setOnClickListener {
                        // Reads the uri when the click happens, so a rebound holder toggles the
                        // image it currently shows.
                        val uri = viewModel.currentModel().uri
                        // Membership in the shared selectedUris decides the direction: a selected
                        // uri is deselected and any other uri is selected.
                        if (ImagePicker.selectedUris.contains(uri)) {
                            ImagePicker.deselect(uri)
                        } else {
                            ImagePicker.select(uri)
                        }
                    }

        }
    }
}
