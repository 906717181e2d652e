/*
 * Mutable voice recording state: duration, file path and status, which starts at Init. Outside
 * code can read completed but not set it.
 */
package com.ixbeno.ui.companion.voice

import com.adgvcxz.IModel

class CompanionRecordVoiceState constructor() : IModel {
    var duration: Int = 0
    var completed: Boolean = false
        private set
    var path: String = ""
    var status: CompanionRecordVoiceStatus = CompanionRecordVoiceStatus.Init

}
