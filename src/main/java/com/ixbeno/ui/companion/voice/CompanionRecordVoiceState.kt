package com.ixbeno.ui.companion.voice

import com.adgvcxz.h_2

class CompanionRecordVoiceState constructor() : h_2 {
    var duration: Int = 0
    /**
     * Code outside this class can read this but never assign it. It starts false.
     */
    var completed: Boolean = false
        private set
    var path: String = ""
    var status: CompanionRecordVoiceStatus = CompanionRecordVoiceStatus.Init

}
