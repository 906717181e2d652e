/*
 * Lists four stages of voice recording: Init, Recording, RecordCompleted and Playing.
 */
package com.ixbeno.ui.companion.voice

enum class CompanionRecordVoiceStatus {
    Init,
    Recording,
    RecordCompleted,
    Playing
}
