/*
 * True only while the item's status is Uploading; this value drives the loading dialog.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Function

internal object LoadingMapper : Function<UploadRecordItem, Boolean>{
    override fun apply(it: UploadRecordItem): Boolean {
        return it.status == UploadRecordStatus.Uploading
    }
}
