package com.torririx.picker

import com.adgvcxz.i_2

/**
 * A checked flag with no uri, unlike SetChecked, which targets one image.
 */
data class SetPreviewChecked(val checked: Boolean) : i_2
