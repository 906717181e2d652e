package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Not a data class; equality is by reference, not by context.
 */
class ContextHolder(val context: Context) : i_2, f_2
