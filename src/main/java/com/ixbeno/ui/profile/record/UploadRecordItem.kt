package com.ixbeno.ui.profile.record

import com.adgvcxz.DiffableItem

/**
 * Starts in Init with empty strings and zero duration; isSelected is always false.
 */
class UploadRecordItem : DiffableItem {

    val isSelected = false

    var status = UploadRecordStatus.Init

    var uploadUrl = ""

    var duration = 0

    var recordPath = ""

}
