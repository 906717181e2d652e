package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Holding a Context keeps it reachable for as long as this instance lives.
 */
class ContextHolder2(val context: Context) : IMutation, IEvent
