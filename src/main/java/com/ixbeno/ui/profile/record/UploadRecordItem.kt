/*
 * Holds one upload record's status, upload URL, duration and local file path as a list item model.
 */
package com.ixbeno.ui.profile.record

import com.adgvcxz.IModel

class UploadRecordItem : IModel {

    val isSelected = false

    var status = UploadRecordStatus.Init

    var uploadUrl = ""

    var duration = 0

    var recordPath = ""

}
