/*
 * Lets the user hold a button to record a voice clip, play it back, delete it and follow its
 * upload state. initBinding turns touches on the record button and taps on the delete and sound
 * views into actions pushed to viewModel.action. It also subscribes to viewModel.model to redraw
 * views from the current UploadRecordItem's status and duration and to toggle a loading dialog.
 * Whether uploadUrl contains "http" splits the redraw between a server-file layout and a
 * per-status local layout. Intent extras can preload an existing voice, a back press can ask for
 * confirmation, and onDestroy stops the player and recorder.
 */
package com.ixbeno.ui.profile.record

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.string
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.touches
import com.q42.android.scrollingimageview.ScrollingImageView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.dialog.dialogPN
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.ClickDelete
import com.ixbeno.utils.IntValueHolder
import com.ixbeno.utils.ContextValue
import com.ixbeno.utils.SetVoiceId
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.widgets.SoundCircleView
import com.ixbeno.widgets.SquareLayout
import java.text.DecimalFormat

class UploadRecordActivity : BaseActivity<VoiceRecordViewModel, UploadRecordItem>(){
    override val layoutId: Int = R.layout.activity_upload_record
    /**
     * A fresh VoiceRecordViewModel is built with each activity instance, and every binding below
     * reads and writes this one object.
     */
    override val viewModel: VoiceRecordViewModel = VoiceRecordViewModel()

    /**
     * Subscribes every view to the view model before the intent-driven actions at the end are
     * pushed, and collects each subscription in disposables.
     */
    override fun initBinding() {
        // Touch events on the record button become their action codes. distinctUntilChanged drops
        // repeats, so a drag of many ACTION_MOVE events reaches the view model as one MOVE between
        // DOWN and UP. Each code is wrapped with this activity in a ContextValue.
        findViewById<SquareLayout>(ViewIds.recordLayout)
                .touches()
                .map(MotionEventActionMapper)
                .distinctUntilChanged()
                .map{ContextValue(it,this)}
                .bindTo(viewModel.action)
                .addTo(disposables)

        // A recording with an empty uploadUrl is deleted at once. Otherwise a confirmation dialog
        // is shown, and only a POSITIVE answer becomes ClickDelete, while cancelling emits
        // nothing. The check reads currentModel() at click time, not when the stream was built.
        findViewById<ImageView>(ViewIds.delete)
                .clicks()
                .flatMap { if (viewModel.currentModel().uploadUrl.isEmpty()) {ClickDelete.toObservable()} else { dialogPN(R.string.delete__, R.string.sure_to_discard__this_recording, R.string.delete__).filter(DeletePositiveFilter).map(DeleteResultMapper) } }
                .bindTo(viewModel.action)
                .addTo(disposables)


        // Each tap on the sound view sends ClickPlay; no status check happens here.
        findViewById<ScrollingImageView>(ViewIds.soundView)
                .clicks()
                .map(PlayClickMapper)
                .bindTo(viewModel.action)
                .addTo(disposables)

        // A voice file already on the server: fixed layout, only the playback animation follows the status
        viewModel.model
                .map(StatusMapper)
                .distinctUntilChanged()
                .filter{viewModel.currentModel().uploadUrl.contains("http")}
                .subscribe {
                    // The url test reads currentModel() when a status arrives, and
                    // distinctUntilChanged runs before it, so only real status changes reach this
                    // block. The views get the same settings as UploadCompleted in the local
                    // branch.
                    findViewById<TextView>(ViewIds.voiceText).visibility=View.INVISIBLE
                    findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.VISIBLE
                    findViewById<TextView>(ViewIds.recordLengthText).visibility=View.VISIBLE
                    findViewById<ImageView>(ViewIds.delete).visibility=View.VISIBLE
                    findViewById<TextView>(ViewIds.length).visibility=View.INVISIBLE
                    findViewById<ScrollingImageView>(ViewIds.soundView).stop()
                    findViewById<SquareLayout>(ViewIds.recordLayout).setBackgroundResource(R.mipmap.btn_recording_normal)
                    findViewById<ImageView>(ViewIds.mic).setImageResource(R.mipmap.ic_recording_voice_normal)
                    findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    findViewById<SoundCircleView>(ViewIds.soundCircleView).stop()
                    findViewById<TextView>(ViewIds.recordText).text= R.string.hold_to_record.string
                    findViewById<TextView>(ViewIds.recordText).setTextColor(R.color.c85.color)
                    // soundView was just stopped above, so it runs again only while the status is
                    // Playing.
                    if (it==UploadRecordStatus.Playing){
                        findViewById<ScrollingImageView>(ViewIds.soundView).start()
                    }else{
                        findViewById<ScrollingImageView>(ViewIds.soundView).stop()
                    }
                }.addTo(disposables)

        // Local recording: the layout follows each record status
        viewModel.model
                .map (ProgressStatusMapper)
                .distinctUntilChanged()
                .filter{!viewModel.currentModel().uploadUrl.contains("http")}
                .subscribe {
                    // Only the five listed statuses change views. Any other status, such as
                    // Uploading, leaves the layout as it was, and the loading dialog below covers
                    // that case.
                    when (it) {
                        // In Init only the prompt text shows; the voice row, length labels and
                        // delete button are hidden.
                        UploadRecordStatus.Init -> {
                            findViewById<TextView>(ViewIds.voiceText).visibility=View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.INVISIBLE
                            findViewById<TextView>(ViewIds.recordLengthText).visibility=View.GONE
                            findViewById<ImageView>(ViewIds.delete).visibility=View.INVISIBLE
                            findViewById<TextView>(ViewIds.length).visibility=View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.soundView).stop()
                            findViewById<SquareLayout>(ViewIds.recordLayout).setBackgroundResource(R.mipmap.btn_recording_normal)
                            findViewById<ImageView>(ViewIds.mic).setImageResource(R.mipmap.ic_recording_voice_normal)
                            findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.soundCircleView).stop()
                            findViewById<TextView>(ViewIds.recordText).text= R.string.hold_to_record.string
                            findViewById<TextView>(ViewIds.recordText).setTextColor(R.color.c85.color)
                        }
                        // In Recording the voice row and countdown show. The button takes its
                        // pressed image and grows to 1.1 times its size in 100 ms, and the circle
                        // animation runs.
                        UploadRecordStatus.Recording -> {
                            findViewById<TextView>(ViewIds.voiceText).visibility=View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.recordLengthText).visibility=View.GONE
                            findViewById<ImageView>(ViewIds.delete).visibility=View.INVISIBLE
                            findViewById<TextView>(ViewIds.length).visibility=View.VISIBLE
                            findViewById<ScrollingImageView>(ViewIds.soundView).start()
                            findViewById<SquareLayout>(ViewIds.recordLayout).setBackgroundResource(R.mipmap.btn_recording_press)
                            findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.soundCircleView).start()
                            findViewById<ImageView>(ViewIds.mic).setImageResource(R.mipmap.ic_recording_voice_press)
                            findViewById<TextView>(ViewIds.recordText).text= R.string.hold_to_record.string
                            findViewById<TextView>(ViewIds.recordText).setTextColor(R.color.c6.color)
                        }
                        // In RecordCompleted the button shrinks back to scale 1 but keeps its
                        // pressed background. The mic becomes the upload icon, the label says
                        // upload, and the recorded length and delete button appear.
                        UploadRecordStatus.RecordCompleted -> {
                            findViewById<TextView>(ViewIds.voiceText).visibility=View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.recordLengthText).visibility=View.VISIBLE
                            findViewById<ImageView>(ViewIds.delete).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.length).visibility=View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.soundView).stop()
                            findViewById<SquareLayout>(ViewIds.recordLayout).setBackgroundResource(R.mipmap.btn_recording_press)
                            findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.soundCircleView).stop()
                            findViewById<ImageView>(ViewIds.mic).setImageResource(R.mipmap.ic_recording_upload)
                            findViewById<TextView>(ViewIds.recordText).text= R.string.upload.string
                            findViewById<TextView>(ViewIds.recordText).setTextColor(R.color.c6.color)
                        }
                        // Playing sets no background, mic image or label text, so those keep
                        // whatever the previous status drew.
                        UploadRecordStatus.Playing -> {
                            findViewById<TextView>(ViewIds.voiceText).visibility=View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.recordLengthText).visibility=View.VISIBLE
                            findViewById<ImageView>(ViewIds.delete).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.length).visibility=View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.soundView).start()
                            findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.soundCircleView).stop()
                        }
                        // UploadCompleted returns the button to its normal look but keeps the
                        // voice row, the recorded length and the delete button visible.
                        UploadRecordStatus.UploadCompleted -> {
                            findViewById<TextView>(ViewIds.voiceText).visibility=View.INVISIBLE
                            findViewById<LinearLayout>(ViewIds.voiceLayout).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.recordLengthText).visibility=View.VISIBLE
                            findViewById<ImageView>(ViewIds.delete).visibility=View.VISIBLE
                            findViewById<TextView>(ViewIds.length).visibility=View.INVISIBLE
                            findViewById<ScrollingImageView>(ViewIds.soundView).stop()
                            findViewById<SquareLayout>(ViewIds.recordLayout).setBackgroundResource(R.mipmap.btn_recording_normal)
                            findViewById<ImageView>(ViewIds.mic).setImageResource(R.mipmap.ic_recording_voice_normal)
                            findViewById<SquareLayout>(ViewIds.recordLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                            findViewById<SoundCircleView>(ViewIds.soundCircleView).stop()
                            findViewById<TextView>(ViewIds.recordText).text= R.string.hold_to_record.string
                            findViewById<TextView>(ViewIds.recordText).setTextColor(R.color.c85.color)
                        }
                        else -> {

                        }
                    }
                }.addTo(disposables)

        viewModel.model
                .map(LengthMapper)
                .distinctUntilChanged()
                .subscribe {
                    // Both labels come from the duration in seconds. A value of 12 shows as 12" in
                    // recordLengthText and as the remaining 0:18 (30 − 12, padded to two digits)
                    // in the countdown.
                    findViewById<TextView>(ViewIds.recordLengthText).text = "$it\""
                    findViewById<TextView>(ViewIds.length).text ="0:${DecimalFormat("00").format(30 - it)}"
                }
                .addTo(disposables)

        // Shows the loading dialog on entering Uploading and dismisses it on leaving.
        // distinctUntilChanged keeps show and dismiss from running again on every model update.
        viewModel.model
                .map(LoadingMapper)
                .distinctUntilChanged()
                .subscribe {
                    if (it){
                        loadingDialog.show()
                    }else{
                        loadingDialog.dismiss()
                    }
                }
                .addTo(disposables)
        // The extras open an existing voice: data is the story id, data2 its length as text and
        // data1 the file path. They are sent only when data and data2 are both non-empty, in the
        // order id, length, then path. data2 must parse as an Int, or toInt() throws
        // NumberFormatException.
        val storyId=intent.getStringExtra("data")
        val voiceLength = intent.getStringExtra("data2")
        if (!storyId.isNullOrEmpty()&&!voiceLength.isNullOrEmpty()){
            viewModel.action.onNext(SetVoiceId(storyId))
            viewModel.action.onNext(IntValueHolder(voiceLength.toInt()))
            // A missing path extra becomes an empty string.
            viewModel.action.onNext(FilePathHolder(intent.getStringExtra("data1") ?: ""))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The title comes from the recording string resource; nothing is set when the activity has
        // no action bar.
        supportActionBar?.setTitle(R.string.recording.string)
    }

    override fun onBackPressed() {
        // A local recording that is finished or playing asks for confirmation and leaves only on
        // POSITIVE. A server file, or any other status, leaves at once. The dialog subscription
        // joins disposables.
        if (!viewModel.isHttpFile()&&(viewModel.currentModel().status == UploadRecordStatus.Playing||viewModel.currentModel().status == UploadRecordStatus.RecordCompleted)) {
            dialogPN(R.string.discard, R.string.sure_to_discard_this_recording, R.string.discard)
                .subscribe {
                    if (it==DialogAction.POSITIVE){
                        super.onBackPressed()
                    }
                }.addTo(disposables)
        }else{
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback and recording are stopped after the base cleanup, so neither keeps running once
        // the screen is gone.
        viewModel.voicePlayer.stop()
        AudioRecorder.stopRecording()

    }
}
