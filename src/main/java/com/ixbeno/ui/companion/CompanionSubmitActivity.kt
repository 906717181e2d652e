/*
 * Runs a screen where a user fills in five sections of a companion profile (voice recording,
 * contact, services, available time, and languages with occupation) and then submits it. In
 * initBinding each add call pairs two lambdas: the first reads a value from the view-model state,
 * and the second receives that value as this and updates the views. Each section view opens its
 * own editing activity, prefilled from currentModel(). Submit sends SaveInfo, and a showDialog or
 * finish value coming back from the state closes the screen.
 */
package com.ixbeno.ui.companion

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.recordPermission
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.showTipWithImageDialog
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.companion.voice.CompanionRecordVoiceActivity
import com.ixbeno.utils.Init
import com.ixbeno.utils.SaveInfo
import org.jetbrains.anko.startActivity

class CompanionSubmitActivity : BaseActivity<CompanionSubmitViewModel, CompanionSubmitModel>() {
    override val layoutId: Int
        get() = R.layout.activity_submit_companion
    /**
     * Created when the activity is constructed, so initBinding and the click handlers all share
     * this one instance.
     */
    override val viewModel: CompanionSubmitViewModel = CompanionSubmitViewModel()

    override fun initBinding() {
        viewModel.toBuilder {
            // Voice counts as done only when both the path and the length are set: a path with
            // voiceLength 0 leaves the section unchecked and hides its tick.
            add({ voicePath.isNotEmpty() && voiceLength != 0 }, {
                findViewById<CheckedTextView>(ViewIds.voice).isChecked = this
                findViewById<ImageView>(ViewIds.voiceCheck).visibility = when (this) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            })
            add({ contactType.isNotEmpty() && contactContent.isNotEmpty() }, {
                findViewById<CheckedTextView>(ViewIds.contact).isChecked = this
                findViewById<ImageView>(ViewIds.contactCheck).visibility = when (this) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            })
            add({ services.isNotEmpty() }, {
                findViewById<CheckedTextView>(ViewIds.service).isChecked = this
                findViewById<ImageView>(ViewIds.serviceCheck).visibility = when (this) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            })
            // -1 marks an unset time, so both the start and the end must have been chosen.
            add({ startTime != -1 && endTime != -1 }, {
                findViewById<CheckedTextView>(ViewIds.time).isChecked = this
                findViewById<ImageView>(ViewIds.timeCheck).visibility = when (this) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            })
            add({ languages.isNotEmpty() && occupation.isNotEmpty() }, {
                findViewById<CheckedTextView>(ViewIds.language).isChecked = this
                findViewById<ImageView>(ViewIds.languageCheck).visibility = when (this) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            })
            // Any showDialog value disables submit, even false, but only true shows the success
            // dialog, whose callback closes the screen.
            add({ showDialog }, {
                findViewById<TextView>(ViewIds.submit).isEnabled = false
                if (this) {
                    showTipWithImageDialog(
                        R.string.submit_companion_success,
                        R.mipmap.pic_popup_successful
                    ) {
                        finish()
                    }
                }
            })
            // The third argument filters the stream so that only true values reach finish(), and
            // false values are ignored.
            add({ finish }, {
                finish()
            }) { filter { it } }
            // Submit is enabled only when every section is filled and something differs from the cached data
            add({
                // With no cacheModel, submit stays disabled. A change counts when the model
                // differs from the cache, the pause setting changed, or voicePath does not start
                // with "http". For example, an unchanged model whose voice path is an http URL
                // keeps submit off, while a new local recording turns it on.
                viewModel.cacheModel != null
                        && (this != viewModel.cacheModel || changePauseService || !voicePath.startsWith("http"))
                        && voicePath.isNotEmpty()
                        && voiceLength != 0
                        && contactType.isNotEmpty() && contactContent.isNotEmpty()
                        && services.isNotEmpty()
                        && startTime != -1 && endTime != -1
                        && languages.isNotEmpty() && occupation.isNotEmpty()
            }, {
                findViewById<TextView>(ViewIds.submit).isEnabled = this
            })
        }.addTo(disposables)

        // Init is sent only after the bindings above are registered.
        viewModel.action.onNext(Init)
        // recordPermission gates the click stream, and the current voice path and length are
        // passed on as strings under "data1" and "data2".
        findViewById<CheckedTextView>(ViewIds.voice).clicks()
                .recordPermission(this).subscribe {
                    startActivity<CompanionRecordVoiceActivity>(
                            "data1" to viewModel.currentModel().voicePath,
                            "data2" to viewModel.currentModel().voiceLength.toString())
                }.addTo(disposables)
        findViewById<CheckedTextView>(ViewIds.contact).apply {
            setOnClickListener {
                CompanionContactActivity.start(this@CompanionSubmitActivity,
                        viewModel.currentModel().contactType,
                        viewModel.currentModel().contactContent)
            }
        }
        findViewById<CheckedTextView>(ViewIds.service).apply {
            setOnClickListener {
                CompanionSelectServiceActivity.start(this@CompanionSubmitActivity,
                        viewModel.currentModel().services)
            }
        }
        findViewById<CheckedTextView>(ViewIds.time).apply {
            setOnClickListener {
                // The pause flag is passed along with the time range and timezone, so the time
                // screen can edit it too.
                SetAvailableTimeActivity.start(this@CompanionSubmitActivity,
                        viewModel.currentModel().startTime,
                        viewModel.currentModel().endTime,
                        viewModel.currentModel().timezone,
                        viewModel.currentModel().pauseService)

            }
        }
        findViewById<CheckedTextView>(ViewIds.language).apply {
            setOnClickListener { CompanionSkillActivity.start(this@CompanionSubmitActivity,
                    viewModel.currentModel().languages,
                    viewModel.currentModel().occupation) }
        }
        findViewById<TextView>(ViewIds.submit).apply {
            setOnClickListener {
                // Reads the checked states that the add bindings set on the section views, rather
                // than reading the model again, so an incomplete section blocks SaveInfo.
                val isAllChecked = this@CompanionSubmitActivity.findViewById<CheckedTextView>(ViewIds.voice).isChecked &&
                    this@CompanionSubmitActivity.findViewById<CheckedTextView>(ViewIds.contact).isChecked &&
                    this@CompanionSubmitActivity.findViewById<CheckedTextView>(ViewIds.service).isChecked &&
                    this@CompanionSubmitActivity.findViewById<CheckedTextView>(ViewIds.time).isChecked &&
                    this@CompanionSubmitActivity.findViewById<CheckedTextView>(ViewIds.language).isChecked
                if (isAllChecked) {
                    viewModel.action.onNext(SaveInfo)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Companion status "3" or "5" shows the not-approved notice
        if (UserService.user?.companion_status == "3" || UserService.user?.companion_status == "5") {
            // Unlike the success dialog, this one has no callback, so the screen stays open for
            // editing.
            showTipWithImageDialog(
                R.string.companion_cerify_failed,
                R.mipmap.pic_popup_notapproved
            )
        }
    }
}
