/*
 * Walks the user through a series of profile pages held in a TwoWayViewFlipper and sends every
 * choice as an event into CompleteInfoViewModel's action stream. Children, height and ethnicity
 * text views are refreshed from model state through toBuilder, while their row clicks open list
 * dialogs through toEvents. Tag groups turn a tapped tag's position into a Translator table value.
 * The next, back and system back handlers share index and lastClickTime. Next on the last page
 * sends SaveInfo, and a true finish state closes the screen.
 */
package com.ixbeno.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.IEvent
import com.adgvcxz.toBuilder
import com.adgvcxz.toEvents
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.stringArray
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.DefaultPreferenceStore
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.GoToLogin
import com.ixbeno.utils.SaveInfo
import com.ixbeno.utils.SetBodyType
import com.ixbeno.utils.SetChildren
import com.ixbeno.utils.SetDrinking
import com.ixbeno.utils.SetEthnicity
import com.ixbeno.utils.SetEyeColor
import com.ixbeno.utils.SetHairColor
import com.ixbeno.utils.SetHeight
import com.ixbeno.utils.SetLive
import com.ixbeno.utils.SetLooking
import com.ixbeno.utils.SetSmoking
import com.ixbeno.utils.Translator
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app
import com.ixbeno.widgets.TagGroup
import com.ixbeno.widgets.TwoWayViewFlipper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

class AddInfoActivity : BaseActivity<CompleteInfoViewModel, AddInfoModel>() {

    /**
     * Position of the flipper page on screen, starting at 0 for the first child; it is changed
     * only alongside showNext or showPrevious so the two stay in step.
     */
    var index = 0

    /**
     * Shared by next, back and system back, so any press within 180 ms of the last accepted one is
     * dropped; for example, next accepted at 1000 makes back at 1150 ignored but back at 1200
     * accepted.
     */
    var lastClickTime = 0L

    override val layoutId: Int
        get() = R.layout.activity_add_info
    override val viewModel: CompleteInfoViewModel = CompleteInfoViewModel()

    /**
     * The listener gets the same values array, so a tapped tag's text can be mapped back to its
     * position before action builds the event.
     */
    private fun setupTagGroup(view: TagGroup, values: Array<String>, action: (Int) -> IEvent) {
        view.setTags(values.toList(), true)
        view.setOnTagClickListener(TagClickListener(values, view, this, action))
    }

    override fun initBinding() {

        viewModel.toBuilder {
            section<String> {
                // Each text view is rewritten only when its value differs from the previous
                // emission, not on every state change.
                filter { distinctUntilChanged() }
                item {
                    value { children }
                    behavior {
                        findViewById<TextView>(ViewIds.children).text = it
                    }
                }
                item {
                    value { height }
                    behavior {
                        findViewById<TextView>(ViewIds.height).text = it
                    }
                }
                item {
                    // The stored ethnicity value is turned into display text before it reaches the
                    // view.
                    value { Translator.translateEthnicity(ethnicity) }
                    behavior {
                        findViewById<TextView>(ViewIds.ethnicity).text = it
                    }
                }
            }
            section<Boolean> {
                // Only true passes, so a false finish state never closes the screen.
                filter { filter { it } }
                item {
                    value { finish }
                    behavior { finish() }
                }
            }
        }.addTo(disposables)

        viewModel.toEvents {
            section<Unit, View> {
                observable { clicks() }
                actionItem {
                    view = findViewById(ViewIds.childrenLayout)
                    action {
                        MaterialDialog(this@AddInfoActivity).show {
                            title(R.string.children)
                            // Children send the chosen label text, whereas height sends the raw
                            // list position and ethnicity maps the position through
                            // Translator.ethnicity.
                            listItems(R.array.children_arr) { _, _, text ->
                                viewModel.action.onNext(SetChildren(text.toString()))
                            }
                        }
                    }
                }
                actionItem {
                    view = findViewById(ViewIds.heightLayout)
                    action {
                        MaterialDialog(this@AddInfoActivity).show {
                            title(R.string.height)
                            listItems(R.array.height_arr) { _, index, _ ->
                                viewModel.action.onNext(SetHeight(index))
                            }
                        }
                    }
                }
                actionItem {
                    view = findViewById(ViewIds.ethnicityLayout)
                    action {
                        MaterialDialog(this@AddInfoActivity).show {
                            title(R.string.ethnicity)
                            // Translator.ethnicity must list entries in the same order as
                            // R.array.ethnicity_arr, since the dialog position indexes it
                            // directly.
                            listItems(R.array.ethnicity_arr) { _, position, _ ->
                                viewModel.action.onNext(SetEthnicity(Translator.ethnicity[position]))
                            }
                        }
                    }
                }
            }
        }.addTo(disposables)


        // A GoToLogin event on its stream also closes this screen.
        GoToLogin::class.java.toObservable()
                .subscribe { finish() }
                .addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Each lambda indexes a Translator table by tag position, so every table must match its
        // string array in order and be at least as long.
        setupTagGroup(findViewById(ViewIds.liveStatus), R.array.live_arr.stringArray) { SetLive(Translator.liveStatus[it]) }
        setupTagGroup(findViewById(ViewIds.lookingFor), R.array.looking_for_arr.stringArray) { SetLooking(Translator.lookingFor[it]) }
        setupTagGroup(findViewById(ViewIds.bodyType), R.array.body_type_arr.stringArray) { SetBodyType(Translator.bodyType[it]) }
        setupTagGroup(findViewById(ViewIds.hairColor), R.array.hair_color_arr.stringArray) { SetHairColor(Translator.hairColor[it]) }
        setupTagGroup(findViewById(ViewIds.eyeColor), R.array.eye_color_arr.stringArray) { SetEyeColor(Translator.eyeColor[it]) }
        setupTagGroup(findViewById(ViewIds.drinking), R.array.drinking_arr.stringArray) { SetDrinking(Translator.drinking[it]) }
        setupTagGroup(findViewById(ViewIds.smoking), R.array.smoking_arr.stringArray) { SetSmoking(Translator.smoking[it]) }


        findViewById<TextView>(ViewIds.next).clicks()
                .filter { System.currentTimeMillis() - lastClickTime > 180 }
                .subscribe {
                    lastClickTime = System.currentTimeMillis()
                    // With three pages, indices run 0 to 2; at index 2 Next sends SaveInfo instead
                    // of advancing.
                    if (index < (findViewById<TwoWayViewFlipper>(ViewIds.viewFlipper).childCount - 1)) {
                        findViewById<TwoWayViewFlipper>(ViewIds.viewFlipper).showNext()
                        index++
                    } else {
                        viewModel.action.onNext(SaveInfo)
                    }
                }.addTo(disposables)

        // Unlike onBackPressed, the on-screen back button calls finish() directly on the first
        // page.
        findViewById<View>(ViewIds.back).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 180) {
                lastClickTime = System.currentTimeMillis()
                if (index > 0) {
                    findViewById<TwoWayViewFlipper>(ViewIds.viewFlipper).showPrevious()
                    index--
                } else {
                    finish()
                }
            }
        }
        //Analytics
        val isAdd = EventNames.enterCompleteInfo
        val isTypeD = UserService.isTypeD()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(app)
        val store = DefaultPreferenceStore
        // Log the event only the first time this screen is entered
        if (!store.getBoolean(isAdd, false)) {
            val editor = store.edit()
            editor.putBoolean(isAdd, true)
            editor.apply()
            // The logged name gets the _Daddy suffix when UserService.isTypeD() is true and _Baby
            // otherwise.
            if (!isTypeD) {
                firebaseAnalytics.logEvent("${isAdd}_Baby", null)
            }else{
                firebaseAnalytics.logEvent("${isAdd}_Daddy", null)
            }


        }


    }

    /**
     * Presses inside the 180 ms window are swallowed entirely, so even on the first page a quick
     * second press does not leave.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastClickTime > 180) {
            lastClickTime = System.currentTimeMillis()
            if (index > 0) {
                index--
                findViewById<TwoWayViewFlipper>(ViewIds.viewFlipper).showPrevious()
            } else {
                super.onBackPressed()
            }
        }
    }


    /**
     * Passes the tapped tag's position to action and keeps only one tag in the group checked.
     */
    class TagClickListener(
            private val values: Array<String>,
            private val view: TagGroup,
            private val activity: AddInfoActivity,
            private val action: (Int) -> IEvent) : TagGroup.OnTagClickListener {
        override fun onTagClick(s: String) {
            // indexOf returns -1 for text not in values, so such taps do nothing; with duplicate
            // labels the first match wins.
            val indexOf = values.indexOf(s)
            if (indexOf >= 0 && indexOf < values.size) {
                // Clearing every tag before checking the tapped one makes the group single-choice.
                view.tagViews.forEach { it.isChecked = false }
                view.getTagView(indexOf).isChecked = true
                activity.viewModel.action.onNext(action(indexOf))
            }
        }
    }

}
