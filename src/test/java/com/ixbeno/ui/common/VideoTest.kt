package com.ixbeno.ui.common

import android.view.MotionEvent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.ixbeno.content.request.UploadVideo
import com.ixbeno.network.upload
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class VideoTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun withoutACameraARecordingIsLoggedAsFailedAndEndsTooShortWithNothingHandedBack() {
        val said = mutableListOf<String>()
        val logs = mutableListOf<String?>()
        val logged = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += t?.message }
        }.also { Timber.plant(it) }
        val toasts = ShowFailedToast::class.java.toObservable().subscribe { said += it.message }
        val recorded = RecordVideo::class.java.toObservable().subscribe { said += it.path }
        val capture = Robolectric.buildActivity(VideoCaptureActivity::class.java).setup().get()
        val button = capture.findViewById<View>(R.id.captureButton)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // held: the recording starts
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        ShadowLooper.idleMainLooper()
        Timber.uproot(logged); toasts.dispose(); recorded.dispose()
        assertTrue(logs.toString(), "No camera on this device" in logs)
        assertEquals(listOf(app.getString(R.string.video_minimum_3_seconds)), said)
    }

    @Test
    fun myVideoOpensInThePlayerAndIsDeletedFromThere() {
        val me = signUp("video-b@example.com")
        val clip = listOf("video" to "clip.mp4", "frame_image" to "frame.png").map { (part, name) -> part to File(app.cacheDir, name).apply { writeBytes(ByteArray(64)) } }
        val video = UploadVideo("5", "0").upload(clip).await()
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        VideoPlayActivity.start(host, video.video_url, video.video_frame_image, showDelete = true, videoId = video.video_id)
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, startedFrom<VideoPlayActivity>(host)).setup().get()
        org.robolectric.Shadows.shadowOf(player).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { player.isFinishing }
        assertEquals("", TestServer.server.db.users[me.user_id]!!["video_id"])
    }
}
