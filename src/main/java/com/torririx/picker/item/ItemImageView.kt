package com.torririx.picker.item

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.adgvcxz.a
import com.adgvcxz.b
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.picker.ImagePicker
import com.torririx.picker.InterceptRelativeLayout
import com.torririx.picker.R

class ItemImageView : IDefaultView<ItemImageViewModel> {

    override val layoutId: Int = R.layout.item_image

    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        val relativeLayout = view.findViewById<InterceptRelativeLayout>(R.id.checkBoxLayout)
        // In single mode the whole checkbox area is hidden, so no select toggle is shown.
        relativeLayout.visibility = if (ImagePicker.singleMode) View.GONE else View.VISIBLE
        return super.initView(view, parent)
    }


    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemImageViewModel, position: Int) {
        viewHolder.itemView.apply {
            viewModel.a {
                b<Uri> {
                    // distinctUntilChanged skips reloading the image when the same uri arrives
                    // again.
                    b { distinctUntilChanged() }
                    d<Uri> {
                        h { uri }
                        a { uri ->
                            ImagePicker.loadImage(findViewById<ImageView>(R.id.image), uri, 256, 256)
                        }
                    }
                }
                b<Boolean> {
                    b { distinctUntilChanged() }
                    d<Boolean> {
                        // In single mode this is always false, so a selected uri still shows an
                        // unchecked box.
                        h { selected && !ImagePicker.singleMode }
                        a { checked ->
                            val checkBox = findViewById<AppCompatCheckBox>(R.id.checkBox)
                            checkBox.isChecked = checked
                        }
                    }
                }
            }.b(viewHolder.a())
            findViewById<InterceptRelativeLayout>(R.id.checkBoxLayout)
                    .setOnClickListener {
                        // The uri is read when the click happens. The toggle follows the shared
                        // ImagePicker selection, not this item's selected flag.
                        val uri = viewModel.h().uri
                        if (ImagePicker.selectedUris.contains(uri)) {
                            ImagePicker.deselect(uri)
                        } else {
                            ImagePicker.select(uri)
                        }
                    }

        }
    }
}
