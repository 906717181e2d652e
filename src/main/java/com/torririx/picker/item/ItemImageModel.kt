/*
 * State of one image cell; selected is changed in place by the item's view model.
 */
package com.torririx.picker.item

import android.net.Uri
import com.adgvcxz.IModel

data class ItemImageModel(val uri: Uri, var selected: Boolean) : IModel
