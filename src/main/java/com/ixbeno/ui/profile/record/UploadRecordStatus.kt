/*
 * Names the states an UploadRecordItem's status can take.
 */
package com.ixbeno.ui.profile.record

enum class UploadRecordStatus {
    Init,
    Recording,
    RecordCompleted,
    Playing,
    Uploading,
    UploadCompleted
}
