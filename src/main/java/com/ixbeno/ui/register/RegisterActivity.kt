/*
 * Runs the email-and-password registration screen and binds its views to RegisterStore through
 * toEventBind. Text typed into the email and password fields is mapped to strings and sent to the
 * store as SetEmail and SetPassword. A tap on the finish text sends SubmitRegistration. The Google
 * image starts loginHelper.login(false); its result comes back through onActivityResult, which
 * passes it on to the same helper. On the first visit only, initView logs an analytics event.
 */
package com.ixbeno.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.DefaultPreferenceStore
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toEventBind
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.privacyUrl
import com.ixbeno.termsUrl
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.SubmitRegistration
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.LoginHelper
import com.ixbeno.utils.SetEmail
import com.ixbeno.utils.SetPassword
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.extensions.app
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity<RegisterStore, RegisterModel>() {

    override val layoutId: Int = R.layout.activity_register

    override val viewModel: RegisterStore = RegisterStore()

    /**
     * One helper lives for the whole activity, so the Google sign-in it starts, the result it is
     * given and the dispose call in onDestroy all reach the same instance.
     */
    private val loginHelper: LoginHelper = LoginHelper(this)

    override fun initBinding() {
        super.initBinding()
        // Each subscription made in this block is added to disposables.
        viewModel.toEventBind(disposables) {
            add({ textChanges().map { it.toString() } }, findViewById<EditText>(ViewIds.emailEdit)) { SetEmail(this) }
            add({ textChanges().map { it.toString() } }, findViewById<EditText>(ViewIds.passwordEdit)) { SetPassword(this) }
            // With throttleFirst, a double tap within 500 ms sends only one SubmitRegistration,
            // and a tap after that window sends another.
            add({ clicks().throttleFirst(500, TimeUnit.MILLISECONDS) }, findViewById<TextView>(ViewIds.finishText)) { SubmitRegistration(this@RegisterActivity) }
            addAction({ clicks() }, findViewById<ImageView>(ViewIds.googleLoginImage)) { loginHelper.login(false) }
            addAction(
                    { clicks() },
                    findViewById<TextView>(ViewIds.termsText) to {
                        startActivity<WebActivity>("data" to termsUrl,
                                "data1" to ResourceUtils.getString(R.string.term_of_service))
                    },
                    findViewById<TextView>(ViewIds.privacyText) to {
                        startActivity<WebActivity>("data" to privacyUrl,
                                "data1" to ResourceUtils.getString(R.string.privacy_policy))
                    },
                    findViewById<ImageView>(ViewIds.passwordEyeImage) to {
                        // 129: hidden password text, 145: visible password text
                        if (findViewById<EditText>(ViewIds.passwordEdit).inputType == 129) {
                            findViewById<ImageView>(ViewIds.passwordEyeImage).setImageResource(R.mipmap.ic_welcome_login_eyes_display)
                            findViewById<EditText>(ViewIds.passwordEdit).setInputType(145)
                            // The caret is moved to the end of the current text, so "abc" leaves
                            // it at index 3 after the visibility switch.
                            findViewById<EditText>(ViewIds.passwordEdit).setSelection(findViewById<EditText>(ViewIds.passwordEdit).text.length)
                        } else {
                            findViewById<ImageView>(ViewIds.passwordEyeImage).setImageResource(R.mipmap.ic_welcome_login_eyes_hide)
                            findViewById<EditText>(ViewIds.passwordEdit).setInputType(129)
                            findViewById<EditText>(ViewIds.passwordEdit).setSelection(findViewById<EditText>(ViewIds.passwordEdit).text.length)
                        }
                    },
                    findViewById<ImageView>(ViewIds.backImage) to {onBackPressed()}
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Obtain the FirebaseAnalytics instance.
        val registerKey = EventNames.enterRegisterEmail
        val baby = UserProfileManager.registerData.sex == "1"
        //用于defaultToFirebase初始化log事件
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)
        // The event name also serves as the preference key. The flag is saved before logging, so
        // later visits skip this block even if the log call does not go through.
        if (!DefaultPreferenceStore.getBoolean(registerKey, false)) {
            val editor = DefaultPreferenceStore.edit()
            editor.putBoolean(registerKey, true)
            editor.apply()
            // A sex value of "1" logs the _Daddy event, and any other value, including an empty
            // one, logs the _Baby event.
            if (!baby) firebaseAnalytics.logEvent("${registerKey}_Baby", null) else if (baby) firebaseAnalytics.logEvent("${registerKey}_Daddy", null)
        }
        val googleSocialLayout = findViewById<LinearLayout>(ViewIds.googleSocialLayout)
        // The Google social row is always shown and the other social row is always hidden,
        // whatever the layout file sets.
        googleSocialLayout.setVisibility(View.VISIBLE)
        val chinaSocialLayout = findViewById<LinearLayout>(ViewIds.chinaSocialLayout)
        chinaSocialLayout.setVisibility(View.GONE)
        val finishText = findViewById<TextView>(ViewIds.finishText)
        // The finish label is set in code from the finish string resource.
        finishText.setText(ResourceUtils.getString(R.string.finish))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This passes results to loginHelper so it can complete the sign-in that the Google image
        // click started.
        loginHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released after the base class tears down, when the activity is destroyed.
        loginHelper.dispose()
    }
}
