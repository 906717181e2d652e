/*
 * Runs the entry login screen. On creation it shows the social login layout, logs an enter event
 * once, asks for authorization after a short delay and underlines the login text. Clicks then go
 * through the view model bindings: choosing a type opens gender selection, the Facebook button
 * starts a login through loginHelper, and the terms and privacy links open a web page. Each
 * UserUpdated event moves the user to the main screen or to gender selection. Activity results and
 * disposal are passed on to loginHelper so the login flow can finish and release its resources.
 */
package com.ixbeno.ui.register

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.adgvcxz.addTo
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.privacyUrl
import com.ixbeno.termsUrl
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.checkAuthorization
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.ActivityHolder
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.LoginHelper
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.extensions.app
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity<LoginViewModel, LoadingState>() {

	override val layoutId: Int = R.layout.activity_login
	override val viewModel = LoginViewModel()
	private val loginHelper = LoginHelper(this)


	override fun initView(savedInstanceState: Bundle?) {
		super.initView(savedInstanceState)
		(findViewById<LinearLayout>(ViewIds.googleSocialLayout)).visibility = View.VISIBLE
		(findViewById<LinearLayout>(ViewIds.chinaSocialLayout)).visibility = View.GONE
		//if login created return to select gender page again
		if (UserProfileManager.registerData.type.isNotEmpty()) {
			startActivity<SelectGenderActivity>()
		}

		//log
		val id = EventNames.enterLogin
		FirebaseAnalytics.getInstance(app).let {
			val sp = DefaultPreferenceStore
			// The event name is also the preference key, so the flag is stored first and the event
			// is logged only while that flag is still false.
			if (!sp.getBoolean(id, false)) {
				val editor = sp.edit()
				editor.putBoolean(id, true)
				editor.apply()
				// no user type is known at this point, so only the plain event is logged
				val daddy: Boolean? = null
				when (daddy) {
					false -> it.logEvent(id + "_Baby", null)
					true -> it.logEvent(id + "_Daddy", null)
					else -> it.logEvent(id, null)
				}
			}
		}

		// The handler belongs to the thread running initView. After 500 ms it runs
		// checkAuthorization with an empty callback, so its result is not used here.
		Handler().postDelayed({
			                      checkAuthorization(this) {
			                      }
		                      }, 500)

		// underline the login text
		val loginIn = findViewById<TextView>(ViewIds.loginIn)
		val builder = SpannableStringBuilder()
		val underline = UnderlineSpan()
		// The builder is empty, so start is 0 and the span covers all of the text. For a
		// 6-character label the span runs from 0 to 6.
		val start = builder.length
		builder.append(findViewById<TextView>(ViewIds.loginIn).text)
		builder.setSpan(underline, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		loginIn.text = SpannedString(builder)
	}

	override fun initBinding() {
		super.initBinding()
		viewModel.toBind(disposables) {
			// A loading value of true shows the dialog and false dismisses it.
			add({ loading }, {
				if (this) {
					loadingDialog.show()
				} else {
					loadingDialog.dismiss()
				}
			})
		}
		viewModel.toEventBind(disposables) {
			// Clicks on the login text are mapped to an ActivityHolder for this activity and
			// handed to the view model.
			add({ clicks() }, findViewById<TextView>(ViewIds.loginIn), { ActivityHolder(this@LoginActivity) })
			addAction({ clicks() }, findViewById<ImageView>(ViewIds.daddy), {
				UserProfileManager.updateType("d")
				startActivity<SelectGenderActivity>()
			})
			addAction({ clicks() }, findViewById<ImageView>(ViewIds.baby), {
				UserProfileManager.updateType("b")
				startActivity<SelectGenderActivity>()
			})
			addAction({ clicks() }, findViewById<ImageView>(ViewIds.facebook), {
				loginHelper.login(true)
			})
			addAction({ clicks() }, findViewById<TextView>(ViewIds.termsOfServices), {
				// WebActivity gets the URL under "data" and the page title under "data1".
				startActivity<WebActivity>("data" to termsUrl, "data1" to R.string.term_of_service.string)
			})
			addAction({ clicks() }, findViewById<TextView>(ViewIds.privacyPolicy), {
				startActivity<WebActivity>("data" to privacyUrl, "data1" to R.string.privacy_policy.string)
			})
		}
		// Each UserUpdated event is delayed 300 ms and then handled on the main thread.
		UserUpdated::class.java.toObservable()
				.delay(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					// A screen that is not resumed only finishes itself and does not navigate.
					if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
						// A null user leads to no navigation at all.
						UserService.user?.run {
							// A profile needs a type, a name and an avatar before it goes to the
							// main screen. Otherwise the user returns to gender selection, and
							// either way the task's stacked activities are closed.
							if (type.isNotEmpty() && realname.isNotEmpty() && avatar.isNotEmpty()) {
								MainActivity.start(this@LoginActivity, MainActivity.login)
								finishAffinity()
							} else {
								startActivity<SelectGenderActivity>()
								finishAffinity()
							}
						}
					} else {
						finish()
					}
				}.addTo(disposables)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		loginHelper.onActivityResult(requestCode, resultCode, data)
	}

	override fun onBackPressed() {
		// Clears the activities below this one as well, so leaving the login screen leaves the
		// task entirely.
		finishAffinity()
		super.onBackPressed()
	}

	override fun onDestroy() {
		super.onDestroy()
		loginHelper.dispose()
	}
}
