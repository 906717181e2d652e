package com.ixbeno.ui.superlike

import android.view.View
import com.ixbeno.utils.extensions.setMargins

/** Sets only the bottom margin, in px. */
fun View.setMargins(bottom: Int) = setMargins(bottomMargin = bottom)
