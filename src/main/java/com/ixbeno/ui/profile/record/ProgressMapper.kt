/*
 * Wraps each integer from the player's state stream, unchanged, in a SetPlayerStatus mutation for
 * scan.
 */
package com.ixbeno.ui.profile.record

import com.ixbeno.utils.SetPlayerStatus
import io.reactivex.functions.Function

object ProgressMapper : Function<Int, SetPlayerStatus> {
    override fun apply(it: Int): SetPlayerStatus {
        return SetPlayerStatus(it)
    }

}
