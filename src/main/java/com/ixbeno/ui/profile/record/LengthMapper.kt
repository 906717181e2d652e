/*
 * Reads the duration of an UploadRecordItem for the length labels.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Function

internal object LengthMapper : Function<UploadRecordItem, Int>{
    override fun apply(it: UploadRecordItem): Int {
        return it.duration
    }
}
