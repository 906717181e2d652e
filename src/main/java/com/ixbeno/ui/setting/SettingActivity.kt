/*
 * Builds the settings screen, where each row opens another screen, shows a dialog, clears the
 * image cache or logs the user out. initView sets which rows and badges are visible from the
 * UserService state, the locale and the stored chineseCdn flag. initBinding subscribes to row
 * clicks, to the acceleration checkbox and to the email events on the RxBus. Every Rx subscription
 * goes into the shared disposables, so all of them end together.
 */
package com.ixbeno.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.buildSpannedString
import androidx.core.text.underline
import androidx.lifecycle.lifecycleScope
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.GlideApps
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.copyToClipboard
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.dialogP
import com.ixbeno.faqUrl
import com.ixbeno.isChineseSimplified
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.register.LoginActivity
import com.ixbeno.ui.setting.about.AboutActivity
import com.ixbeno.ui.setting.account.MyAccountActivity
import com.ixbeno.ui.setting.block.BlockUserListActivity
import com.ixbeno.ui.setting.email.EmailActivity
import com.ixbeno.ui.setting.notifications.EmailSubscribeActivity
import com.ixbeno.ui.setting.notifications.NotificationsActivity
import com.ixbeno.utils.ChangeEmail
import com.ixbeno.utils.VerifyEmail
import com.ixbeno.utils.extensions.openMarket
import com.ixbeno.utils.extensions.chineseCdn
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.cancelButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivity

@Suppress("SpellCheckingInspection")
class SettingActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.ac_setting

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * addAction takes clicks() as the event source for every pair, so each view in the list below
     * runs its lambda when tapped.
     */
    override fun initBinding() {
        viewModel.toEventBind(disposables) {
            addAction({ clicks() },
                findViewById<TextView>(ViewIds.ac_setting_verify_email) to {
                    startActivity<EmailActivity>()
                },
                findViewById<TextView>(ViewIds.ac_setting_message_layout) to {
                    startActivity<NotificationsActivity>()
                },
                findViewById<TextView>(ViewIds.ac_setting_email) to {
                    startActivity<EmailSubscribeActivity>()
                },
                findViewById<TextView>(ViewIds.ac_setting_block_user) to {
                    startActivity<BlockUserListActivity>()
                },
                findViewById<TextView>(ViewIds.ac_setting_my_count) to {
                    startActivity<MyAccountActivity>()
                },
                findViewById<TextView>(ViewIds.ac_setting_my_failed_payment) to {
                },
                findViewById<TextView>(ViewIds.ac_setting_sid) to {
                    // The sid is copied only when stateInfo and user_sid are present, but the tips
                    // dialog below is shown either way.
                    val sid = UserService.stateInfo?.user_sid
                    if (sid != null) {
                        sid.copyToClipboard("sid")
                    }
                    // The dialog's subscription is added to disposables, so it is released along
                    // with the screen's other subscriptions.
                    dialogP(
                        R.string.tips,
                        ResourceUtils.getString(R.string.copy_sid_to)
                    ).subscribe().addTo(disposables)
                },
                findViewById<TextView>(ViewIds.ac_setting_rate_app) to {
                    openMarket()
                },
                findViewById<TextView>(ViewIds.ac_setting_about_app) to {
                    startActivity<AboutActivity>()
                },
                //Clear Cache
                findViewById<TextView>(ViewIds.clearCache) to {
                    alert(R.string.sure_to_clear_cache, R.string.tips) {
                        okButton {
                            // The coroutine runs in lifecycleScope, so it is cancelled if the
                            // activity is destroyed partway through. Glide's clearDiskCache must
                            // run off the main thread, which is why it is wrapped in
                            // Dispatchers.IO.
                            lifecycleScope.launch {
                                withContext(Dispatchers.IO) {
                                    GlideApps.get(this@SettingActivity).clearDiskCache()
                                }
                                // After clearing there is a 200 ms pause, then the loading
                                // indicator shows for 2000 ms, then another 200 ms pass before the
                                // result alert. That is about 2.4 s in total. The indicator's
                                // duration is fixed and does not track the clearing work.
                                delay(200)
                                RxBusUtils.post(ShowLoading(true))
                                delay(2000)
                                RxBusUtils.post(ShowLoading(false))
                                delay(200)
                                alert(R.string.cache_cleared, R.string.tips) {
                                    okButton {

                                    }
                                }.show()
                            }
                        }
                        cancelButton { }
                    }.show()
                },
                findViewById<TextView>(ViewIds.ac_setting_log_out) to {
                    MaterialDialog(this@SettingActivity)
                        .show {
                            title(R.string.log_out)
                            message(R.string.want_log_out)
                            positiveButton(R.string.log_out) {
                                // finishAffinity runs after LoginActivity is started and closes
                                // every activity in the task, so Back from the login screen cannot
                                // return to the logged-in screens.
                                UserService.logout()
                                startActivity<LoginActivity>()
                                finishAffinity()
                            }
                            negativeButton(R.string.cancel)
                        }

                },
                findViewById<LinearLayout>(ViewIds.ac_setting_verify_email_layout) to {
                    startActivity<EmailActivity>()
                },
                //FAQ and Feedback
                findViewById<TextView>(ViewIds.feedback) to {
                    // WebActivity gets the FAQ address under "data" and the page title under
                    // "data1".
                    startActivity<WebActivity>("data" to faqUrl, "data1" to ResourceUtils.getString(R.string.faq_feedback))
                }
            )
        }

        // RxBinding's checkedChanges also emits the current checked state when subscribed, so
        // chineseCdn is written once right away and again on every toggle.
        findViewById<CheckBox>(ViewIds.acceleratedCheck).checkedChanges()
            .subscribe {
                // The stored value is 1 when checked and 2 when unchecked. initView treats only 1
                // as checked.
                chineseCdn = if (it) 1 else 2
            }.addTo(disposables)

        // Either a VerifyEmail or a ChangeEmail event hides both the verify prompt and the account
        // red dot. observeOn moves the view changes onto the main thread, whichever thread posted
        // the event.
        Observable.merge(
            RxBusUtils.toObservable(VerifyEmail::class.java),
            RxBusUtils.toObservable(ChangeEmail::class.java)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            findViewById<LinearLayout>(ViewIds.ac_setting_verify_email_layout).visibility = View.GONE
            findViewById<View>(ViewIds.ac_setting_my_count_red_circle).visibility = View.GONE
        }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        supportActionBar?.title = ResourceUtils.getString(R.string.settings)
        findViewById<Toolbar>(ViewIds.toolbar).navigationIcon = ResourceUtils.getDrawable(R.mipmap.ic_editprofile_back)

        // A third-party user or one with a certified email sees neither the prompt nor the red
        // dot. Every other user sees both.
        if (UserService.isThirdPartyUser || UserService.isCertifiedEmail) {
            findViewById<LinearLayout>(ViewIds.ac_setting_verify_email_layout).visibility = View.GONE
            findViewById<View>(ViewIds.ac_setting_my_count_red_circle).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.ac_setting_verify_email_layout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.ac_setting_my_count_red_circle).visibility = View.VISIBLE
            // The text the view already shows is rewrapped in an underline span. For example,
            // "Verify email" keeps its words and only gains an underline.
            findViewById<TextView>(ViewIds.ac_setting_verify_email).text = buildSpannedString {
                underline {
                    append(findViewById<TextView>(ViewIds.ac_setting_verify_email).text)
                }
            }
        }

        // The email subscription row depends only on isThirdPartyUser and not on email
        // certification.
        findViewById<RelativeLayout>(ViewIds.ac_setting_email_layout).visibility = if (UserService.isThirdPartyUser) View.GONE else View.VISIBLE

        // This mirrors the mapping in initBinding: the box is checked when the value is 1, and any
        // other value leaves it unchecked.
        findViewById<CheckBox>(ViewIds.acceleratedCheck).isChecked = chineseCdn == 1

        // The acceleration row is offered only under a simplified Chinese locale, and its divider
        // is shown or hidden with it so that no stray line is left behind.
        if (isChineseSimplified()) {
            findViewById<RelativeLayout>(ViewIds.accelerated_layout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.accelerated_divider).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.accelerated_layout).visibility = View.GONE
            findViewById<View>(ViewIds.accelerated_divider).visibility = View.GONE
        }
    }
}
