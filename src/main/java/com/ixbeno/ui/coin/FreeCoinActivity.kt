/*
 * Shows a list of coin-earning tasks and handles taps on them. Each tap is routed by task type to
 * a share, an external page or a verification flow, and then completion is reported to the server.
 * The base list activity loads Task rows from TaskListRequest, buildItem wraps each row in a view
 * model, and createItemView picks the matching view. completeTask sends CompleteTask, then
 * refreshes the coin balance, posts TaskCompleted and plays the coin animation 200 ms later. A
 * Twitter share stores the tapped model in task so that onActivityResult can complete it when a
 * result returns.
 */
package com.ixbeno.ui.coin

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.CompleteTask
import com.ixbeno.content.response.Task
import com.ixbeno.items.coin.CoinTaskDetailViewModel
import com.ixbeno.items.coin.CoinTaskViewModel
import com.ixbeno.items.coin.FreeCoinRuleItemView
import com.ixbeno.items.coin.ItemFreeCoinModel
import com.ixbeno.items.coin.ItemFreeCoinView
import com.ixbeno.network.request.TaskListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.common.SociallyShareActivity
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.utils.TaskCompleted
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.share.ShareHelper
import io.reactivex.Observable

class FreeCoinActivity : BaseRequestListActivity<Task>() {

    override val layoutId get() = layoutRes

    override fun onAdapterCreated(adapter: RecyclerAdapter) {
        super.onAdapterCreated(adapter)

        // Any tapped row is cast to ItemFreeCoinModel, and rows whose model is already complete
        // ignore the tap.
        adapter.itemClicks().subscribe {
            val model: ItemFreeCoinModel = adapter.items[it].currentModel() as ItemFreeCoinModel
            if (!model.complete) {
                // Type codes other than 3 to 8 fall through and do nothing.
                when (model.type) {
                    "3" -> {//share to facebook
                        // Completion runs only from the share callback, not right after the share
                        // starts.
                        ShareHelper.shareLink(this, "https://www.app.example") {
                            completeTask(model.id, model.type, model.coins)
                        }
                    }
                    "4" -> {//share to twitter
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_about_icon)

                        ShareHelper.shareToTwitter(this, bitmap, R.string.have_you_tried_sudy.string)

                        // Completion is not requested here; the stored model is completed later in
                        // onActivityResult when the share returns RESULT_OK with data.
                        task = model
                    }
                    "5" -> { //follow facebook
                        try {
                            // getPackageInfo throws when the package is not installed, so the
                            // catch opens the web page instead of the app link.
                            packageManager.getPackageInfo("com.facebook.katana", 0)
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/exampleapp")))
                        } catch (e: Exception) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp")))
                        }

                        // Completion is requested as soon as the page is opened, without waiting
                        // for the user to come back.
                        completeTask(model.id, model.type, model.coins)
                    }
                    "6" -> { // follow twitter
                        val uri = Uri.parse("https://twitter.com/exampleapp")
                        // completeTask is called right away, not when this request code returns.
                        startActivityForResult(Intent(Intent.ACTION_VIEW, uri), twitterRequestCode)
                        completeTask(model.id, model.type, model.coins)
                    }
                    "7" -> {//get voted in
                        // A task that needs detail hands off to the share screen or to an info
                        // dialog instead of claiming coins here; only otherwise is it completed
                        // directly.
                        if (model.needCompleteDetail) {
                            if (UserService.isCertified()) {

                                // The false flag marks this as the voted-in share; clickVerifyTask
                                // passes true for verification.
                                SociallyShareActivity.launch(this, false, model.coins)
                            } else {
                                MaterialDialog(this).show {
                                    message(R.string.you_are_being_voted_now_get_the_coins_after_being_voted_in)
                                    positiveButton(R.string.ok)
                                }
                            }
                        } else {
                            completeTask(model.id, model.type, model.coins)
                        }
                    }
                    "8" -> {//verify
                        if (model.needCompleteDetail) {
                            clickVerifyTask(model);
                        } else {
                            completeTask(model.id, model.type, model.coins)
                        }
                    }
                }
            }
        }.addTo(disposables)
    }


    /**
     * Checks are made in a fixed order: a verified user opens the share screen, a rejected
     * verification shows the pending dialog, and only after that do the disabled flag and
     * canShowBeautyVerify decide between the reveal, upload and pending dialogs.
     */
    private fun clickVerifyTask(task: ItemFreeCoinModel) {
        if (UserService.isVerified()) {
            SociallyShareActivity.launch(this, true, task.coins)
        } else {
            if (UserService.isVerifyRejected) {
                MaterialDialog(this).show {
                    message(R.string.share_your_verification_after_the_pending_state)
                    positiveButton(R.string.ok)
                }
            } else {
                val stateInfo = UserService.stateInfo
                // If stateInfo is null, the comparison is false and the upload or pending branch
                // is taken.
                if ("1" == stateInfo?.beauty_verify_is_disabled) {
                    MaterialDialog(this)
                            .show {
                                title(R.string.reveal_to_share)
                                message(R.string.share_your_verification_by)
                                positiveButton(R.string.reveal, click = {
                                    if (UserService.isTypeD()) {
                                        MeFragment.openVerifyTypeD(this@FreeCoinActivity)
                                    } else {
                                        MeFragment.openVerify(this@FreeCoinActivity)
                                    }

                                })
                            }
                } else {
                    if (UserService.canShowBeautyVerify) {
                        MaterialDialog(this)
                                .show {
                                    title(R.string.get_verification)
                                    message(R.string.upload_your_verification_to_get_some_coins)
                                    positiveButton(R.string.ok, click = {
                                        if (UserService.isTypeD()) {
                                            MeFragment.openVerifyTypeD(this@FreeCoinActivity)
                                        } else {
                                            MeFragment.openVerify(this@FreeCoinActivity)
                                        }

                                    })
                                    negativeButton(R.string.cancel)
                                }
                    } else {
                        MaterialDialog(this)
                                .show {
                                    title(R.string.get_verification)
                                    message(R.string.share_your_verification_after_the_pending_state)
                                    positiveButton(R.string.ok)
                                }
                    }
                }
            }
        }
    }

    /**
     * Only types 3, 4, 7 and 8 show a loading indicator; types 5 and 6, which complete just after
     * launching an external view, run without one.
     */
    private fun completeTask(id: String, type: String, coins: String) {
        var observable = CompleteTask(id).request()
        if (type == "3" || type == "4" || type == "7" || type == "8") {
            observable = observable.showLoading()
        }
        observable.catchError()
                .subscribe {
                    //refresh coins
                    UserService.refreshCoin()

                    //notify task is complete
                    TaskCompleted(id).post()

                    // The animation is delayed 200 ms after success; a coins value such as "+20"
                    // is shown as "20".
                    Handler().postDelayed({
                        animFragment.showCoins(coins.removePrefix("+"))
                    }, 200)
                }.addTo(disposables)

    }

    /**
     * This is looked up lazily on first use in the delayed callback, and the cast throws if the
     * layout lacks this fragment.
     */
    private val animFragment: GetCoinsAnimFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.ac_earn_free_coins_anim_fragment)
                as GetCoinsAnimFragment
    }

    private val layoutRes = R.layout.ac_earn_free_coins

    /**
     * The same request code is used for the Twitter follow page and is checked in
     * onActivityResult.
     */
    private val twitterRequestCode = 1


    /**
     * This holds only the last Twitter-share model; readers check isInitialized because it is
     * unset until a type 4 tap.
     */
    private lateinit var task: ItemFreeCoinModel

    /**
     * Detail view models get ItemFreeCoinView, and every other model gets the rule view.
     */
    override fun createItemView(itemViewModel: RecyclerItemViewModel<*>) =
            if (itemViewModel is CoinTaskDetailViewModel) ItemFreeCoinView()
            else FreeCoinRuleItemView()


    override fun createDataSource() = TaskListRequest()

    override fun buildItem(position: Int, t: Task): Observable<RecyclerItemViewModel<*>> {
        // A task_id of "-1" marks a row that becomes CoinTaskViewModel; every other id becomes a
        // detail model.
        return if (t.task_id != "-1") CoinTaskDetailViewModel(t).toObservable<RecyclerItemViewModel<*>>()
        else CoinTaskViewModel(t).toObservable<RecyclerItemViewModel<*>>()
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.earn_free_coins.string

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ShareHelper sees every result before the null-data check below.
        ShareHelper.onActivityResult(requestCode, resultCode, data)
        // When data is null, neither request code completes the stored task.
        if (data != null) {
            if (requestCode == twitterRequestCode && resultCode == RESULT_OK) {
                if (::task.isInitialized) {
                    completeTask(task.id, task.type, task.coins)
                }
            }

            // Request code 37 with RESULT_OK also completes the stored task.
            if (requestCode == 37 && resultCode == RESULT_OK) {
                if (::task.isInitialized) {
                    completeTask(task.id, task.type, task.coins)
                }
            }
        }
    }
}
