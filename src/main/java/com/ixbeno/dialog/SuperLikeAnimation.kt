package com.ixbeno.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.sudy.dating.R
import com.ixbeno.ViewIds

/**
 * Plays the super-like animation in a dialog that cannot be cancelled. cancel runs right after the
 * dialog is dismissed.
 */
fun Context.showSuperLikeAnimation(cancel: () -> Unit) {
    Dialog(this).apply {
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        LayoutInflater.from(this@showSuperLikeAnimation).inflate(R.layout.dialog_super_like_animation, null).also { view ->
            view.findViewById<LottieAnimationView>(ViewIds.superLikeAnimation).apply {
                addLottieOnCompositionLoadedListener(object : LottieOnCompositionLoadedListener {
                    override fun onCompositionLoaded(composition: com.airbnb.lottie.LottieComposition) {
                        val duration = composition.duration
                        // The delay is counted from when this callback fires, not from show().
                        view.postDelayed({
                            dismiss()
                            cancel()
                        }, duration.toLong())
                    }
                })
            }
            setContentView(view)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Back and outside taps are ignored, so the delayed dismiss is the only way this
            // dialog closes.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }
}
