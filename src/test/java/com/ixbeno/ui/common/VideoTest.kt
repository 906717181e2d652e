/*
 * Two Robolectric tests drive VideoCaptureActivity with raw touch events on its capture button.
 * The first runs without a camera, capturing Timber log messages, failure toasts and RecordVideo
 * paths. A 600 ms press there must log the camera error and yield only the minimum-length toast.
 * The second starts from EditProfileActivity, holds the button past 3 s and writes a real 4 s clip
 * with the bundled ffmpeg into the activity's output file. It then confirms, checks that the video
 * is uploaded and shown, and deletes it in VideoPlayActivity, which must clear the server's
 * video_id.
 */
package com.ixbeno.ui.common

import android.Manifest
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.utils.RecordVideo
import com.sudy.dating.R
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.TestServer
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import com.sudy.dating.testing.startedFrom
import com.sudy.dating.testing.waitUntil
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.toObservable
import org.bytedeco.javacpp.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class VideoTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun withoutACameraARecordingIsLoggedAsFailedAndEndsTooShortWithNothingHandedBack() {
        val said = mutableListOf<String>()
        val logs = mutableListOf<String?>()
        val logged = object : Timber.Tree() {
            // Records only the message of an attached throwable; a log call without one adds null.
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += t?.message }
        }.also { Timber.plant(it) }
        val toasts = ShowFailedToast::class.java.toObservable().subscribe { said += it.message }
        // Toast messages and recorded paths go into one list in arrival order, so a single
        // expected toast also proves that no path was handed back.
        val recorded = RecordVideo::class.java.toObservable().subscribe { said += it.path }
        val capture = Robolectric.buildActivity(VideoCaptureActivity::class.java).setup().get()
        val button = capture.findViewById<View>(R.id.captureButton)
        // The down and up events share x 10, y 10, a point inside the button, so the pair reads as
        // a press and release on it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // held: the recording starts
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Runs the remaining posted work so the release is handled before the hooks are removed.
        ShadowLooper.idleMainLooper()
        // Removed before the assertions, so a failing assert leaves no Timber tree or bus
        // subscription behind for later tests.
        Timber.uproot(logged); toasts.dispose(); recorded.dispose()
        assertTrue(logs.toString(), "No camera on this device" in logs)
        assertEquals(listOf(app.getString(R.string.video_minimum_3_seconds)), said)
    }

    @Test
    fun aVideoRecordedOnEditProfileIsConvertedUploadedShownAndDeletedInThePlayer() {
        val me = signUp("video-b@example.com")
        // Camera, audio and storage permissions are granted up front, so the capture screen can
        // record without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // preloadAndStart loads the profile data and then starts the activity; that started intent
        // is taken from nextStartedActivity to build the real screen.
        EditProfileActivity.preloadAndStart(app).await()
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        edit.findViewById<View>(R.id.liSugar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dl_upload_video_video).performClick()
        val capture = Robolectric.buildActivity(VideoCaptureActivity::class.java, startedFrom<VideoCaptureActivity>(edit)).setup().get()
        val button = capture.findViewById<View>(R.id.captureButton)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // held past the 3 s minimum
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // what the camera would have recorded: a 4 s clip made by the same ffmpeg program
        val ffmpeg = Loader.load(org.bytedeco.ffmpeg.ffmpeg::class.java)
        // The lavfi testsrc input generates 4 s of 160x120 frames at 30 fps, and -y overwrites the
        // output file. stderr is merged into stdout, which is discarded so the child's output pipe
        // cannot fill up. waitFor returns the exit code.
        val made = ProcessBuilder(ffmpeg, "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=30", capture.outputFile.path).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
        assertEquals(0, made)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10_000f, 10f, 0)) // confirm
        // Allows 60 s instead of the default wait because the clip is converted and uploaded
        // before the video row appears.
        waitUntil(60_000) { edit.findViewById<View>(R.id.videoLayout).isVisible }
        // A non-empty video_id in the server's user record shows that the upload reached the
        // server.
        assertTrue((TestServer.server.db.users[me.user_id]!!["video_id"] as String).isNotEmpty())
        edit.findViewById<View>(R.id.videoImage).performClick()
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, startedFrom<VideoPlayActivity>(edit)).setup().get()
        shadowOf(player).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { player.isFinishing && !edit.findViewById<View>(R.id.videoLayout).isVisible } // Edit profile hears the deletion
        // Deleting leaves video_id as an empty string rather than removing the key.
        assertEquals("", TestServer.server.db.users[me.user_id]!!["video_id"])
    }
}
