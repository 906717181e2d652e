/*
 * Wraps a CompanionRecordVoiceStatus so it can be passed as an IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.ui.companion.voice.CompanionRecordVoiceStatus

class VoiceStatusHolder(val status: CompanionRecordVoiceStatus) : IMutation
