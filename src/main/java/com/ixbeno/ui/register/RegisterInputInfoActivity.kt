/*
 * Runs a five-page registration wizard in a ViewFlipper that collects birthday, location,
 * username, greeting words and avatar. The RegisterInfoStore model holds the state. Pickers, text
 * edits and photo results become actions on viewModel.action, and the bindings in initBinding push
 * model changes back into the views and the step indicator. The next button saves the current
 * page's value through UserProfileManager and moves the flipper and the model's infoCount forward
 * together. On the last page it opens RegisterActivity, submits the base info, or returns to
 * login, and initView replays the flipper to the stored page while the shared firstRunDone flag is
 * false.
 */
package com.ixbeno.ui.register

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.toObservable
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.dateFormat
import com.ixbeno.dialog.AvatarChoosePopWindow
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.common.ChooseAddressActivity
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.SetAvatar
import com.ixbeno.utils.SetBirthday
import com.ixbeno.utils.SetGreetingWords
import com.ixbeno.utils.SetIndex
import com.ixbeno.utils.SetUsername
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.SubmitBaseInfo
import com.ixbeno.utils.enums.ChatType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.LengthLimitFilter
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.extensions.showDatePicker
import com.ixbeno.utils.extensions.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_register_input_info.*
import org.jetbrains.anko.startActivity
import timber.log.Timber

/**
 * The page the flipper shows must match infoCount in the model, so each user-driven showNext or
 * showPrevious is paired with a SetIndex action carrying the new index.
 */
class RegisterInputInfoActivity : BaseActivity<RegisterInfoStore, RegisterInputInfoModel>() {

    override val layoutId: Int
        get() = R.layout.activity_register_input_info

    /**
     * Set once the stored step has been restored or registration was started
     */
    companion object {
        /**
         * As a companion property it outlives any single instance of this activity within the
         * process, so a later instance skips the page replay in initView.
         */
        var firstRunDone = false
    }

    override val viewModel: RegisterInfoStore = RegisterInfoStore()

    /**
     * Created on first access, which happens when initBinding subscribes to its choiceSubject.
     */
    private val avatarDialog: AvatarChoosePopWindow by lazy {
        AvatarChoosePopWindow(this)
    }
    /**
     * Receives the results forwarded from onActivityResult and emits picked photo paths as strings
     * on its action stream.
     */
    private val takePhotoHelper = TakePhotoHelper(this)


    /**
     * Used with map to turn each picked path string into a SetAvatar action.
     */
    private object SetAvatarMapper : Function<String, SetAvatar> {
        override fun apply(avatarPath: String): SetAvatar {
            return SetAvatar(avatarPath)
        }
    }

    /**
     * Turns the date the picker emits, as a Long, into a SetBirthday action.
     */
    private object SetBirthdayMapper : Function<Long, SetBirthday> {
        override fun apply(avatarPath: Long): SetBirthday {
            return SetBirthday(avatarPath)
        }
    }


    /**
     * With infoCount 0 the back press leaves the activity. Otherwise the flipper steps back one
     * page and infoCount drops to match, so on the username page (infoCount 2) it shows location
     * and sends SetIndex(1).
     */
    override fun onBackPressed() {
        if (viewModel.currentModel().infoCount == 0) {
            super.onBackPressed()
        } else {
            viewFlipper.showPrevious()
            viewModel.action.onNext(SetIndex(viewModel.currentModel().infoCount - 1))
        }
    }

    private fun goToNextStep() {
        Timber.e("next  " + viewModel.currentModel().infoCount)

        // infoCount names the page being left: 0 birthday, 1 location, 2 username, 3 greeting
        // words, 4 avatar, and that page's value is saved before moving on.
        when (viewModel.currentModel().infoCount) {
            0 -> UserProfileManager.updateBirthday(viewModel.currentModel().birthday)
            1 -> UserProfileManager.updateLocation(viewModel.currentModel().country, viewModel.currentModel().state, viewModel.currentModel().city)
            2 -> UserProfileManager.updateRealname(viewModel.currentModel().username)
            3 -> UserProfileManager.updateGreetingWords(viewModel.currentModel().greetingWords)
            4 -> UserProfileManager.updateAvatar(viewModel.currentModel().avatar)
        }

        // Pages 0 to 3 advance; leaving page 4, the avatar page, ends the wizard.
        if (viewModel.currentModel().infoCount < 4) {
            viewFlipper.showNext()

            // infoCount still holds the old index here, because SetIndex is sent only afterwards,
            // so 1 means the username page is now showing and 2 means the greeting words page is.
            if (viewModel.currentModel().infoCount >= 1) {
                Timber.e("viewModel.currentModel().index         " + viewModel.currentModel().infoCount)
                val toInput = when (viewModel.currentModel().infoCount) {
                    1 -> username
                    2 -> greetingWords
                    else -> null
                }
                if (null != toInput) {
                    // The cursor move and keyboard opening are posted 250 ms later, so they run
                    // after the page switch has been processed.
                    toInput.postDelayed({
                        toInput.setSelection(toInput.text.toString().length)
                        showKeyboard(this@RegisterInputInfoActivity, toInput)
                    }, 250)

                }
            }
            viewModel.action.onNext(SetIndex(viewModel.currentModel().infoCount + 1))
        } else {
            // Without a signed-in user, a complete profile opens RegisterActivity and sets
            // firstRunDone. An incomplete one clears the task with finishAffinity and opens login.
            if (UserService.user == null) {
                if(UserProfileManager.isProfileComplete) {
                    hideKeyboard()
                    startActivity<RegisterActivity>()
                    firstRunDone = true
                }else{
                    finishAffinity()
                    startActivity<LoginActivity>()
                }
            } else if (UserService.user != null) {
                if (UserProfileManager.isProfileComplete) {
                    hideKeyboard()
                    // With a signed-in user, the submit action carries this activity as its
                    // argument.
                    viewModel.action.onNext(SubmitBaseInfo(this))
                } else {
                    finishAffinity()
                    startActivity<LoginActivity>()
                }
            }
        }
    }

    /**
     * Highlights the step dot and the arrow at the same index. There are five dots but four
     * arrows, so index 4 highlights only the last dot.
     */
    private fun updateStepIndicator(index: Int) {
        val steps = listOf<ImageView>(
                step1,
                step2,
                step3,
                step4,
                step5
        )
        val arrows = listOf<ImageView>(
                arrow1,
                arrow2,
                arrow3,
                arrow4
        )
        Timber.e("index   " + index)
        steps.forEachIndexed { i, _ ->
            (steps[i] as ImageView).setImageResource(if (i == index) R.mipmap.ic_register_step_selected else R.mipmap.ic_register_step_normal)
            if (i < arrows.size) {
                (arrows[i] as ImageView).setImageResource(if (i == index) R.mipmap.ic_register_arrow_selected else R.mipmap.ic_register_arrow_normal)
            }
        }

// Index 0 logs enterRegister1, 1 logs enterRegister2, and every later index logs enterRegister3,
// with isDaddy true only when registerData.sex is "1".
when(index){
    0->{
        logEvents(EventNames.enterRegister1, UserProfileManager.registerData.sex == "1")
    }
    1->{
        logEvents(EventNames.enterRegister2, UserProfileManager.registerData.sex == "1")
    }
    else->{
        logEvents(EventNames.enterRegister3, UserProfileManager.registerData.sex == "1")
    }
}
    }

    /**
     * The preference key is the bare event name without the _Baby or _Daddy suffix, and it is
     * written before the event is sent.
     */
    private fun logEvents(eventName: String, isDaddy: Boolean) {
        val analytics = FirebaseAnalytics.getInstance(app)
        val preferences = DefaultPreferenceStore.preferences
        // Each event is only logged the first time it is reached
        if (!preferences.getBoolean(eventName, false)) {
            val editor = preferences.edit()
            editor.putBoolean(eventName, true)
            editor.apply()
            if (!isDaddy) {
                analytics.logEvent(eventName + "_Baby", null)
            } else if (isDaddy) {
                analytics.logEvent(eventName + "_Daddy", null)
            }
        }
    }

    private fun openBirthdayPicker() {
        val dobLong = viewModel.currentModel().birthday
        val d = Calendar.getInstance()
        with(dobLong) {
            // Long.MIN_VALUE marks an unset birthday. In that case the picker opens 40 years back
            // when ChatType.isD(type) is true, otherwise 18 years back.
            val dob = if (this > Long.MIN_VALUE) Date(this) else null
            if (dob != null) {
                d.time = dob
            } else {
                if (ChatType.isD(UserProfileManager.registerData.type)) {
                    d.set(Calendar.YEAR, d[Calendar.YEAR] - 40)
                } else {
                    d.set(Calendar.YEAR, d[Calendar.YEAR] - 18)
                }
            }
        }

        // The picker allows dates from 80 years before today up to 18 years before today, so a
        // default 40 years back falls inside that range.
        val start = Calendar.getInstance()
        with(start) {
            set(Calendar.YEAR, get(Calendar.YEAR) - 80)
        }

        val end = Calendar.getInstance()
        with(end) {
            set(Calendar.YEAR, get(Calendar.YEAR) - 18)
        }

        // The picked date becomes SetBirthday, and its subscription is held in disposables like
        // the other bindings.
        val h = showDatePicker(start, end, d).map(SetBirthdayMapper)
        h.bindTo(viewModel.action).addTo(disposables)
    }

    override fun initBinding() {
        super.initBinding()


        viewModel.toBind(disposables) {

            // Each add takes a selector on the model, a view update, and an optional operator on
            // the selected stream. Here the unset Long.MIN_VALUE birthday is filtered out so it is
            // never formatted.
            add({ birthday }, {

                birthday.text = dateFormat.format(this)
            }, { filter { it > Long.MIN_VALUE } })

            // Shows the most specific non-empty part, so an empty city with a set state shows the
            // state, and country appears only when both are empty.
            add({
                if (city.isNotEmpty()) {
                    city
                } else if (state.isNotEmpty()) {
                    state
                } else {
                    country
                }
            }, {

                location.text = this
            })


            // An empty avatar path is skipped. Otherwise the path is loaded as a file and
            // circle-cropped into the image.
            add({ avatar }, {
                val holder = avatar
                GlideBuilder(holder, File(this))
                        .run {
                            enableCircleCrop()
                            into()
                        }
            }, { filter { it.isNotEmpty() } })


            // take(1) writes only the first value into the field. Text the user types flows back
            // into the model through SetUsername and is not set into the field again.
            add({ username }, {
                username.setText(this)
            }, {doOnNext {
                Timber.e("username  "+it)
            }.take(1)})

            add({ greetingWords }, {
                greetingWords.setText(this)
            }, {take(1)} )


            // Each infoCount change redraws the indicator and may log that step's analytics event.
            add({ infoCount }, {
                updateStepIndicator(this)
            })

            add({ complete }, {
                next.isEnabled = this
            })

        }

        viewModel.toEventBind(disposables) {

            // Clicks on the birthday row open the picker, and clicks on the location row open the
            // address chooser.
            addAction({ clicks() }, birthdayLayout, {
                openBirthdayPicker()
            })


            addAction({ clicks() }, locationLayout, {
                startActivity<ChooseAddressActivity>()
            })

            addAction({ clicks() }, next, {
                goToNextStep()
            })


            // The avatar click passes through imagePermission, and the cache directories are
            // ensured before the chooser dialog opens.
            addAction({
                clicks().imagePermission(this@RegisterInputInfoActivity)
                        .doOnNext {
                            CacheFiles.ensureDirs()
                        }
            }, avatar, {
                avatarDialog.show()
            })


            // RxBinding's textChanges emits the current text on subscribe. skip(1) drops that
            // value, so only real edits become SetUsername actions.
            add({
                textChanges()
                        .skip(1)
                        .map { it.toString() }
            }, username, { SetUsername(this) })


            // Same pattern as username: after the initial value is skipped, each edit becomes a
            // SetGreetingWords action.
            add({
                textChanges()
                        .skip(1)
                        .map { it.toString() }
            }, greetingWords, { SetGreetingWords(this) })
        }
        avatarDialog.choiceSubject.doOnNext { it ->
            // 2 selects the camera
            if (it?.toInt() != 2) {
                takePhotoHelper.choosePhoto()
            } else {
                takePhotoHelper.takePhoto()
            }
        }.subscribe().addTo(disposables)


        // Each picked path closes the chooser dialog and then reaches the model as SetAvatar.
        takePhotoHelper.action.map(SetAvatarMapper).doOnNext {
            avatarDialog.dismiss()
        }.bindTo(viewModel.action).addTo(disposables)

        // UserUpdated events are delivered 300 ms late on the main thread, and the subscription
        // ends with disposables.
        UserUpdated::class.java.toObservable()
                .delay(300,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Nothing is done on a user update here
                }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        toolbar.setNavigationIcon(R.mipmap.ic_back)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Calls showNext infoCount times, so a stored infoCount of 3 lands on the greeting words
        // page, and then sets the flag so later instances skip this.
        if (!firstRunDone) {
            val currentStep = viewModel.currentModel().infoCount
            if (currentStep > 0) {
                var i: Int = 0
                do {
                    viewFlipper.showNext()
                    i++
                } while (i < currentStep)
            }

            firstRunDone = true
            // A model already marked profileReady goes straight on to RegisterActivity.
            if (viewModel.currentModel().profileReady) {
                startActivity<RegisterActivity>()
            }
        }

        greetingWords.imeOptions = EditorInfo.IME_ACTION_DONE
        // setRawInputType changes only the keyboard's input type, leaving the view's line settings
        // as they are, so the keyboard offers the Done action set above.
        greetingWords.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // Username input is limited by LengthLimitFilter with a limit of 16.
        username.filters = arrayOf(LengthLimitFilter(16, ""))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes camera and gallery results to takePhotoHelper, which then emits the picked path
        // on its action stream.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }
}
