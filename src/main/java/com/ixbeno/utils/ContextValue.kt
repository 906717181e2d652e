package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.f_2

/**
 * A plain class, not data, so equality is by reference even for equal fields.
 */
class ContextValue(val value: Int, val context: Context) : f_2
