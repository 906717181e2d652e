/*
 * Memberless IMutation singleton; all references share one instance.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

object VerifyStateChanged: IMutation
