package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * A singleton implementing i_2, so it fits wherever i_2 is expected.
 */
object SessionHolder : i_2 {
}
