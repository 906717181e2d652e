/*
 * Reads the upload record status for the server-file layout stream.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Function

internal object StatusMapper : Function<UploadRecordItem, UploadRecordStatus>{
    override fun apply(it: UploadRecordItem): UploadRecordStatus {
        return it.status
    }
}
