/*
 * Maps a failure-toast event to its message text for the failure flashbar pipeline.
 */
package com.ixbeno.ui.base

import com.torririx.base.util.ShowFailedToast
import io.reactivex.functions.Function

internal object TextExtractor : Function<ShowFailedToast, String> {
    override fun apply(t: ShowFailedToast): String {
        return t.message
    }
}
