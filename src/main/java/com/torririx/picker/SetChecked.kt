package com.torririx.picker

import android.net.Uri
import com.adgvcxz.i_2

/**
 * Marks one image, matched by uri, as checked or unchecked.
 */
data class SetChecked(val uri: Uri, val checked: Boolean) : i_2
