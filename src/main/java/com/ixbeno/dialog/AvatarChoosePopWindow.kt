/*
 * Shows the avatar-choice pop-up and reports which of its two buttons was tapped as 1 or 2 on
 * choiceSubject, while the close icon dismisses it.
 */
package com.ixbeno.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sudy.dating.R
import com.ixbeno.ViewIds
import io.reactivex.subjects.PublishSubject

class AvatarChoosePopWindow(activity: AppCompatActivity) :
        BasePopWindow(activity, R.layout.pop_register_choose_avatar) {

    /**
     * A serialized PublishSubject: only subscribers attached before a tap receive it, and tapping
     * a choice does not dismiss the pop-up.
     */
    val choiceSubject = PublishSubject.create<Int>().toSerialized()

    init {
        popWindow.contentView.run {
            findViewById<TextView>(ViewIds.firstChoiceButton).setOnClickListener {
                choiceSubject.onNext(1)
            }
            findViewById<TextView>(ViewIds.secondChoiceButton).setOnClickListener {
                choiceSubject.onNext(2)
            }
            findViewById<ImageView>(ViewIds.close).setOnClickListener {
                popWindow.dismiss()
            }
        }
    }
}
