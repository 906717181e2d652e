package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Holding a Context keeps it reachable for as long as this instance lives.
 */
class ContextHolder2(val context: Context) : i_2, f_2
