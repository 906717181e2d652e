/*
 * Collects deactivation reasons and optional feedback, sends them as a Deactivate request, and on
 * success logs the user out and returns to the login screen. Six reason rows, six checkboxes and
 * six reason strings are kept in three parallel lists matched by position. Tapping a row toggles
 * the checkbox at the same index, and the submit handler turns the checked indices into reason
 * text. The request shows a loading indicator while it runs and is tied to the activity's
 * disposables.
 */
package com.ixbeno.ui.setting.account

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.google.android.material.checkbox.MaterialCheckBox
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.Deactivate
import com.ixbeno.network.ApiThrowable
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.register.LoginActivity
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.startActivity

class DeactivateAccountActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId = R.layout.ac_deactivate_account
    override val viewModel = ScreenViewModel()

    /**
     * Lazy so the views are looked up on first use in initView, after the layout exists; the order
     * must match layouts and reasons.
     */
    private val checkBoxs by lazy {
        listOf<MaterialCheckBox>(
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason1),
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason2),
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason3),
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason4),
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason5),
            findViewById<MaterialCheckBox>(ViewIds.DeactivateReason6)
        )
    }

    private val layouts by lazy {
        listOf<LinearLayout>(
            findViewById<LinearLayout>(ViewIds.DeactivateReason1Parent),
            findViewById<LinearLayout>(ViewIds.DeactivateReason2Parent),
            findViewById<LinearLayout>(ViewIds.DeactivateReason3Parent),
            findViewById<LinearLayout>(ViewIds.DeactivateReason4Parent),
            findViewById<LinearLayout>(ViewIds.DeactivateReason5Parent),
            findViewById<LinearLayout>(ViewIds.DeactivateReason6Parent)
        )
    }

    /**
     * Text sent to the server for each checkbox, indexed the same as checkBoxs.
     */
    private val reasons = listOf(
        "I have found an ideal match",
        "I didn't find what I wanted",
        "I didn't feel safe",
        "This is not working for me",
        "I'm taking a break from the site",
        "I'd rather not say"
    )

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.deactivate_account.string

        // Tapping a reason row toggles its checkbox
        checkBoxs.zip(other = layouts).forEach {
            it.second.setOnClickListener { _ ->
                it.first.isChecked = !it.first.isChecked
            }
        }

        findViewById<View>(ViewIds.success).visibility = View.GONE

        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            val reason = checkBoxs.withIndex().filter { it.value.isChecked }.map { reasons[it.index] }
                .joinToString(",")
            if (reason.isEmpty()) {
                ShowFailedToast(R.string.please_input_deactivate_reason_.string).post()
            } else {
                Deactivate(reason, findViewById<EditText>(ViewIds.feedback).text.toString())
                    .request()
                    .showLoading()
                    .catchError {
                        // An ApiThrowable shows the same message as an empty selection; any other
                        // error shows the generic failure text.
                        ShowFailedToast(
                            (if (it is ApiThrowable) R.string.please_input_deactivate_reason_ else R.string.deactivate_failed).string
                        ).post()
                    }
                    .subscribe {
                        ShowSuccessToast(R.string.deactivate_success.string).post()
                        // Waits one second so the success toast is visible before logout, clearing
                        // the task stack and opening the login screen.
                        Handler().postDelayed({
                            UserService.logout()
                            finishAffinity()
                            startActivity<LoginActivity>()
                        }, 1000L)
                    }
                    .addTo(disposables)
            }
        }
    }
}
