/*
 * Holds the preview pager state: URIs, selected count, index and checked flag.
 */
package com.torririx.picker

import android.net.Uri
import com.adgvcxz.IModel

data class ImagePreviewModel(val paths: List<Uri>, var count: Int, var index: Int, var checked: Boolean) : IModel
