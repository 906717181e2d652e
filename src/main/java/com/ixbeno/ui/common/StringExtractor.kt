/*
 * Maps a failed detail-request event to its code string.
 */
package com.ixbeno.ui.common

import com.ixbeno.utils.RequestSudyDetailFailed
import io.reactivex.functions.Function

object StringExtractor : Function<RequestSudyDetailFailed, String> {
    override fun apply(it: RequestSudyDetailFailed) = it.code
}
