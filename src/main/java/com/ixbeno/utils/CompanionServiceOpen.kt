package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * A singleton implementing IMutation, so it fits wherever IMutation is expected.
 */
object CompanionServiceOpen : IMutation {
}
