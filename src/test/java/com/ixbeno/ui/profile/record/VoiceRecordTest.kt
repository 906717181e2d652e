/*
 * Steps VoiceRecordViewModel through recording, stopping, uploading and deleting by pushing events
 * into its action subject, waiting for the model's status after each one. ContextValue(0, app)
 * starts recording. Each ContextValue(1, app) moves the status one stage on: first to
 * RecordCompleted, then to UploadCompleted. The two identical events therefore have to be sent in
 * that order. Finally the server's voice_id is compared with the model's recordPath, and
 * ClickDelete is checked to bring the status back to Init.
 */
package com.ixbeno.ui.profile.record

import android.os.Environment
import com.ixbeno.utils.ClickDelete
import com.ixbeno.utils.ContextValue
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(AppTestRunner::class)
class VoiceRecordTest {
    @Test
    fun aRecordedVoiceIsUploadedThenDeleted() {
        val me = signUp("voice@example.com")
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val vm = VoiceRecordViewModel()
        vm.action.onNext(ContextValue(0, app))
        // Stopping is sent only once the model's duration has reached 3. The 64 bytes are then
        // written to the model's uploadUrl so the upload has a non-empty file to send.
        waitUntil { vm.currentModel().duration >= 3 }
        File(vm.currentModel().uploadUrl).writeBytes(ByteArray(64)) // what the microphone would have written
        vm.action.onNext(ContextValue(1, app))
        waitUntil { vm.currentModel().status == UploadRecordStatus.RecordCompleted }
        vm.action.onNext(ContextValue(1, app))
        waitUntil { vm.currentModel().status == UploadRecordStatus.UploadCompleted }
        val server = TestServer.server.db.users[me.user_id]!!
        // The member's server row must hold the same value as recordPath under voice_id, which
        // shows that the upload was stored for this member.
        assertEquals(vm.currentModel().recordPath, server["voice_id"])
        vm.action.onNext(ClickDelete)
        // After deletion the model returns to Init, the status it starts in.
        waitUntil { vm.currentModel().status == UploadRecordStatus.Init }
    }
}
