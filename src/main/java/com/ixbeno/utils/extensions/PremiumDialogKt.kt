package com.ixbeno.utils.extensions

import android.content.Context
import com.ixbeno.utils.pay.PayRoute

/**
 * The premium offer (VIP plans), all plans unless [showAll] is false; [route] records where it was
 * opened from.
 */
fun Context.showPremiumDialog(showAll: Boolean = true, route: PayRoute? = null) =
        startVipActivity(showAll = showAll, payRoute = route)
