/*
 * Reads the upload record status for the local-recording layout stream.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Function

internal object ProgressStatusMapper : Function<UploadRecordItem, UploadRecordStatus> {
    override fun apply(it: UploadRecordItem): UploadRecordStatus {
        return it.status
    }
}
