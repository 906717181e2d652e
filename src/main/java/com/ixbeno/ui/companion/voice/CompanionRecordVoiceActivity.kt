package com.ixbeno.ui.companion.voice

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.q42.android.scrollingimageview.ScrollingImageView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.ContextValue
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.IntValueHolder
import com.ixbeno.utils.SetVoice
import com.ixbeno.widgets.SoundCircleView
import com.ixbeno.widgets.SquareLayout
import java.text.DecimalFormat

/**
 * Screen for recording a voice clip or replaying a saved one. The chosen path and duration are
 * posted through RxBusUtils when the toolbar's next button is pressed.
 */
class CompanionRecordVoiceActivity : BaseActivity<CompanionVoiceViewModel, CompanionRecordVoiceState>() {

    override val layoutId: Int = R.layout.activity_companion_record_voice

    override val viewModel: CompanionVoiceViewModel = CompanionVoiceViewModel()

    override fun initBinding() {
        // Previously saved voice file and its length in seconds, if any
        val path = intent.getStringExtra("data1")
        // The length arrives as a string and is parsed with toInt() only when both extras are
        // present.
        val length = intent.getStringExtra("data2")
        // distinctUntilChanged drops repeated actions, so a run of ACTION_MOVE events during one
        // press reaches the view model as a single value.
                        d.e.a.f.a.e(findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT), null, 1, null)
                                .map(MotionActionMapper)
                                .distinctUntilChanged()
                                .map {
                                    // The action is passed on together with this activity.
                                    ContextValue(it, this@CompanionRecordVoiceActivity)
                                }
                        .bindTo(viewModel.action)
                .addTo(disposables)
        // Every emission from the sound view becomes the same SimpleAction.
                        d.e.a.f.a.a(findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW))
                                .map(ClickPlayMapper)
                        .bindTo(viewModel.action)
                .addTo(disposables)

        // Remote voice file: only playback can change the view
        viewModel.model
                .map(PlayStatusMapper)
                .distinctUntilChanged()
                .filter {
                    // This reads the latest state rather than the emitted status. Any path
                    // containing "http" counts as remote.
                    viewModel.currentModel().path.contains("http")
                }
                .subscribe {
                    findViewById<TextView>(ViewIds.GUIDE_TITLE).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(ViewIds.GUIDE_LAYOUT).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.GUIDE_CONTENT).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.COUNTDOWN_TIME).visibility = View.INVISIBLE
                    findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).stop()
                    findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).setBackgroundResource(R.mipmap.btn_recording_normal)
                    findViewById<ImageView>(ViewIds.MIC).setImageResource(R.mipmap.ic_recording_voice_normal)
                    findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    findViewById<SoundCircleView>(ViewIds.SOUND_CIRCLE_VIEW).clear()
                    findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).text = ResourceUtils.getString(R.string.hold_to_record)
                    findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).setTextColor(ResourceUtils.getColor(R.color.c85))
                    when (it) {
                        CompanionRecordVoiceStatus.Playing -> {
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).start()
                        }
                        else -> {
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).stop()
                        }
                    }
                }.addTo(disposables)

        // Local recording: the view follows the recording state
        viewModel.model
                .map(RecordStatusMapper)
                .distinctUntilChanged()
                .filter {
                    !viewModel.currentModel().path.contains("http")
                }
                .subscribe {
                    when (it) {
                        CompanionRecordVoiceStatus.Init -> {
                            findViewById<TextView>(ViewIds.GUIDE_TITLE).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.GUIDE_LAYOUT).visibility = View.INVISIBLE
                            findViewById<TextView>(ViewIds.GUIDE_CONTENT).visibility = View.GONE
                            findViewById<TextView>(ViewIds.COUNTDOWN_TIME).visibility = View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).stop()
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).setBackgroundResource(R.mipmap.btn_recording_normal)
                            findViewById<ImageView>(ViewIds.MIC).setImageResource(R.mipmap.ic_recording_voice_normal)
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.SOUND_CIRCLE_VIEW).clear()
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).text = ResourceUtils.getString(R.string.hold_to_record)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).setTextColor(ResourceUtils.getColor(R.color.c85))
                            // Nothing can be saved before a recording exists.
                            findViewById<TextView>(ViewIds.TOOLBAR_NEXT).isEnabled = false
                        }
                        // The button grows to 1.1x and the countdown shows only while recording.
                        // The other states scale it back to 1x.
                        CompanionRecordVoiceStatus.Recording -> {
                            findViewById<TextView>(ViewIds.GUIDE_TITLE).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.GUIDE_LAYOUT).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.GUIDE_CONTENT).visibility = View.GONE
                            findViewById<TextView>(ViewIds.COUNTDOWN_TIME).visibility = View.VISIBLE
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).start()
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).setBackgroundResource(R.mipmap.btn_recording_press)
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.SOUND_CIRCLE_VIEW).onStartListening()
                            findViewById<ImageView>(ViewIds.MIC).setImageResource(R.mipmap.ic_recording_voice_press)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).text = ResourceUtils.getString(R.string.hold_to_record)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).setTextColor(ResourceUtils.getColor(R.color.c6))
                        }
                        CompanionRecordVoiceStatus.RecordCompleted -> {
                            findViewById<TextView>(ViewIds.GUIDE_TITLE).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.GUIDE_LAYOUT).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.GUIDE_CONTENT).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.COUNTDOWN_TIME).visibility = View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).stop()
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).setBackgroundResource(R.mipmap.btn_recording_press)
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.SOUND_CIRCLE_VIEW).clear()
                            findViewById<ImageView>(ViewIds.MIC).setImageResource(R.mipmap.ic_recording_voice_press)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).text = ResourceUtils.getString(R.string.re_record)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).setTextColor(ResourceUtils.getColor(R.color.c6))
                            // Saving is only possible when the recording differs from the one passed in
                            findViewById<TextView>(ViewIds.TOOLBAR_NEXT).isEnabled = path != viewModel.currentModel().path
                        }
                        CompanionRecordVoiceStatus.Playing -> {
                            findViewById<TextView>(ViewIds.GUIDE_TITLE).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.GUIDE_LAYOUT).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.GUIDE_CONTENT).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.COUNTDOWN_TIME).visibility = View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.SOUND_VIEW).start()
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).setBackgroundResource(R.mipmap.btn_recording_press)
                            findViewById<ImageView>(ViewIds.MIC).setImageResource(R.mipmap.ic_recording_voice_press)
                            findViewById<SquareLayout>(ViewIds.RECORD_LAYOUT).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.SOUND_CIRCLE_VIEW).clear()
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).text = ResourceUtils.getString(R.string.re_record)
                            findViewById<TextView>(ViewIds.TEXT_VIEW_HINT).setTextColor(ResourceUtils.getColor(R.color.c6))
                        }
                        else -> {
                        }
                    }
                }.addTo(disposables)

        viewModel.model
                .map(LengthMapper)
                .distinctUntilChanged()
                .subscribe {
                    // Shows the duration in seconds, for example 12 as 12".
                    findViewById<TextView>(ViewIds.GUIDE_CONTENT).text = "${it}\""
                    // Remaining seconds of the 30 second limit
                    findViewById<TextView>(ViewIds.COUNTDOWN_TIME).text = "0:" + DecimalFormat("00").format(30 - it)
                }.addTo(disposables)

        viewModel.model
                .map(LoadingMapper)
                .distinctUntilChanged()
                .subscribe {
                    // The dialog follows the state's completed flag: true shows it, false
                    // dismisses it.
                    if (it) {
                        loadingDialog.show()
                    } else {
                        loadingDialog.dismiss()
                    }
                }.addTo(disposables)

        // The saved clip is restored only when both extras are non-empty. Its length is pushed
        // before its path.
        if (!path.isNullOrEmpty() && !length.isNullOrEmpty()) {
            viewModel.action.onNext(IntValueHolder(length.toInt()))
            viewModel.action.onNext(FilePathHolder(path))
        }

        findViewById<TextView>(ViewIds.TOOLBAR_NEXT).setOnClickListener {
            // Sends the current state, which may be a new recording rather than the extras passed
            // in.
            RxBusUtils.post(SetVoice(viewModel.currentModel().path, viewModel.currentModel().duration))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // AudioRecorder is shared, so it is stopped here to keep recording from
        // continuing after this screen is gone.
        viewModel.getDisposableBinder().dispose()
        AudioRecorder.stopRecording()
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.v(ResourceUtils.getString(R.string.record_voice))
    }

}
