/*
 * Drives the profile tab: fields of the MeModel state from MeViewModel are bound to views looked
 * up through ViewIds, and taps on rows open the matching screens. initBinding registers state
 * bindings through toBuilder and click handlers through toEvents, sends ClearFilters, and redraws
 * the popularity level on each UserUpdatedEvent. initView draws that level once and builds the
 * support-link text. Many decisions read UserService directly instead of the model, so they use
 * whatever user is loaded when a binding or tap fires. The companion object picks verification
 * screens from the loaded user's string status codes without needing a fragment instance.
 */
package com.ixbeno.ui.me

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.adgvcxz.toEvents
import com.torririx.base.BaseFragment
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.drawable
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.appCode
import com.ixbeno.dialog.dialogP
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.coin.CoinMallActivity
import com.ixbeno.ui.common.UserMomentsActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.companion.CompanionCertifingActivity
import com.ixbeno.ui.companion.CompanionSubmitActivity
import com.ixbeno.ui.feature.FeatureActivity
import com.ixbeno.ui.order.OrdersActivity
import com.ixbeno.ui.popularity.PopularityActivity
import com.ixbeno.ui.setting.SettingActivity
import com.ixbeno.ui.story.StoryListActivity
import com.ixbeno.ui.verify.BeautyVerifiedActivity
import com.ixbeno.ui.verify.BeautyVerifyActivity
import com.ixbeno.ui.verify.BeautyVerifyPendingActivity
import com.ixbeno.ui.verify.IncomeVerifiedActivity
import com.ixbeno.ui.verify.IncomeVerifyActivity
import com.ixbeno.ui.verify.IncomeVerifyPendingActivity
import com.ixbeno.ui.vip.PremiumActivity
import com.ixbeno.ui.vip.PremiumPendingActivity
import com.ixbeno.ui.withdraw.WithdrawHistoryActivity
import com.ixbeno.utils.ClearFilters
import com.ixbeno.utils.RefreshPremium
import com.ixbeno.utils.PopularityHolder
import com.ixbeno.utils.UserUpdatedEvent
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.setCompoundDrawablesWithBounds
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.rong.IMUtil
import com.ixbeno.widgets.PopularCountView
import org.jetbrains.anko.startActivity

class MeFragment : BaseFragment<MeViewModel, MeModel>() {

    override val layoutId: Int = R.layout.fragment_me_new

    /**
     * Created together with the fragment instance, so each MeFragment has its own view model.
     */
    override val viewModel: MeViewModel = MeViewModel()

    /**
     * Maps PopularityHolder.score to a level label and passes the same score to the progress view.
     * The ranges share their ends and when takes the first match, so 20 reads very_low, 40 low, 60
     * medium and 80 high. A score of 50 reads medium, 100 reads very_high and any score above 100
     * reads super_high.
     */
    private fun updateLevel() {
        when (PopularityHolder.score) {
            in 0..20 -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.very_low.string
            }
            in 20..40 -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.low.string
            }
            in 40..60 -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.medium.string
            }
            in 60..80 -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.high.string
            }
            in 80..100 -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.very_high.string
            }
            else -> {
                requireView().findViewById<TextView>(ViewIds.levelText).text = R.string.super_high.string
            }
        }
        // The progress view gets the raw score whichever label was chosen above.
        requireView().findViewById<PopularCountView>(ViewIds.popularCountView).setProgress(PopularityHolder.score)
    }

    override fun initBinding(layout: View) {
        // Each add pairs a selector on the model with a block that receives the selected value as
        // this; the resulting subscriptions are kept in disposables.
        viewModel.toBuilder {
            add({ avatar }, {
                // The avatar is loaded circle-cropped, with bg_profilepic set as the error image.
                val builder = GlideBuilder(requireView().findViewById<ImageView>(ViewIds.avatar), this)
                builder.setErrorRes(R.mipmap.bg_profilepic)
                builder.enableCircleCrop()
                builder.into()
            })
            add({ name }, { requireView().findViewById<TextView>(ViewIds.name).text = this })
            add({ completed }, {
                // profile_completed is a format string, and the completed value fills its
                // placeholder.
                requireView().findViewById<TextView>(ViewIds.completed).text = getString(R.string.profile_completed, this)
            })
            add({ premium }, {
                // The premium row swaps only its leading icon between the activated and normal
                // drawables.
                if (this) {
                    requireView().findViewById<TextView>(ViewIds.premium).setCompoundDrawablesWithBounds(R.mipmap.ic_premium_activation.drawable, null, null, null)
                } else {
                    requireView().findViewById<TextView>(ViewIds.premium).setCompoundDrawablesWithBounds(R.mipmap.ic_premium_normal.drawable, null, null, null)
                }
            })

            add({ verify }, {
                if (this) {
                    // When verified, every VerifyType gets the same activation drawable. The when
                    // has no else, so adding a VerifyType value requires a branch here.
                    val drawable = when (viewModel.currentModel().verifyType) {
                        VerifyType.INCOME, VerifyType.BEAUTY -> R.mipmap.ic_beautyverify_activation.drawable
                        VerifyType.NONE -> R.mipmap.ic_beautyverify_activation.drawable
                    }
                    requireView().findViewById<TextView>(ViewIds.verify).setCompoundDrawablesWithBounds(drawable, null, null, null)
                } else {
                    requireView().findViewById<TextView>(ViewIds.verify).setCompoundDrawablesWithBounds(R.mipmap.ic_beautyverify_normal.drawable, null, null, null)
                }
            })

            add({ redCircle }, {
                // The emitted value is not read. The dot is hidden when the user is a third-party
                // user or has a certified email, and shown otherwise.
                requireView().findViewById<View>(ViewIds.redCircle).visibility = if ((UserService.isThirdPartyUser || UserService.isCertifiedEmail))
                    View.GONE else View.VISIBLE
            })

            add({ isPending }, {
                // INVISIBLE rather than GONE keeps the pending badge's space in the layout when
                // nothing is pending.
                requireView().findViewById<View>(ViewIds.pending).visibility = if (!this)
                    View.INVISIBLE else View.VISIBLE
            })
            add({ verifyText }, {
                requireView().findViewById<TextView>(ViewIds.verify).text = this
            })
            // The closed service shows its tip; the open one its rows.
            add({ companionClose }, {
                // Both views are set from one flag, so exactly one of them is visible at a time.
                requireView().findViewById<View>(ViewIds.contactSupport).visibility = if (this) View.VISIBLE else View.GONE
                requireView().findViewById<View>(ViewIds.companionLayout).visibility = if (this) View.GONE else View.VISIBLE
            })
            // Statuses "2", "5" and "6" are companions (their edits passed, failed or under review).
            add({ companionType }, {
                // Any other status, such as "1", hides the withdrawal-history row.
                requireView().findViewById<View>(ViewIds.withdraw).visibility = if (this in arrayOf("2", "5", "6")) View.VISIBLE else View.GONE
            })
        }.addTo(disposables)

        viewModel.toEvents {
            // addAction pairs each view with the block to run on every item of its clicks()
            // stream.
            addAction(
                { clicks() },
                requireView().findViewById<View>(ViewIds.premiumLayout) to {
                    // A VIP whose certification is incomplete sees the pending screen. A certified
                    // VIP and any non-VIP open PremiumActivity, and non-VIPs call PayNavigator
                    // with the MeUpgrade route first.
                    if (UserService.isVip && !UserService.isCertified()) {
                        requireContext().startActivity<PremiumPendingActivity>()
                    } else {
                        if (!UserService.isVip) {
                            PayNavigator.navigate(PayRoute.MeUpgrade)
                        }
                        requireContext().startActivity<PremiumActivity>()
                    }
                },

                requireView().findViewById<View>(ViewIds.setting) to {
                    requireContext().startActivity<SettingActivity>()
                },
                requireView().findViewById<View>(ViewIds.verifyLayout) to {
                    // Type D users verify their income, everyone else a photo.
                    if (UserService.isTypeD()) {
                        startBeautyVerifyEntry(requireContext())
                    } else {
                        startBeautyVerify(requireContext())
                    }
                },
                requireView().findViewById<View>(ViewIds.avatar) to {
                    // The profile, moments and story screens are opened for the loaded user's own
                    // user_id.
                    UserProfileActivity.start(requireContext(), UserService.user?.user_id ?: "")
                },

                requireView().findViewById<View>(ViewIds.moments) to {
                    UserMomentsActivity.start(requireContext(), UserService.user?.user_id ?: "")
                },

                requireView().findViewById<View>(ViewIds.coins) to {
                    // Coins open through startWithoutOrder, tagged with the MeCenterCoin route.
                    CoinActivity.startWithoutOrder(requireContext(),
                            PayRoute.MeCenterCoin)
                },

                requireView().findViewById<View>(ViewIds.feature) to {
                    requireContext().startActivity<FeatureActivity>()
                },

                requireView().findViewById<View>(ViewIds.pending) to {
                    // The dialog's result is ignored. It is subscribed only for its effect, and
                    // the subscription is kept in disposables.
                    requireActivity().dialogP(R.string.profile_is_in_pending,
                            R.string.you_recently_edited_your_profile.string).subscribe().addTo(disposables)
                },

                requireView().findViewById<View>(ViewIds.editProfile) to {
                    // The returned stream is subscribed here with no result handling and kept in
                    // disposables, like the dialog above.
                    EditProfileActivity.preloadAndStart(requireContext(), false).subscribe().addTo(disposables)
                },

                requireView().findViewById<View>(ViewIds.popularity) to {
                    // Both the popularity row and the babyPopularityLayout row open the same
                    // screen.
                    requireContext().startActivity<PopularityActivity>()
                },

                requireView().findViewById<View>(ViewIds.babyPopularityLayout) to {
                    requireContext().startActivity<PopularityActivity>()
                },
                requireView().findViewById<View>(ViewIds.story) to {
                    StoryListActivity.start(requireContext(), UserService.user?.user_id
                            ?: "")
                },
                requireView().findViewById<View>(ViewIds.coinMallLayout) to {
                    requireActivity().startActivity<CoinMallActivity>()
                },
                requireView().findViewById<View>(ViewIds.companion) to {
                    // A submission under review: "1" an application, "6" a companion's edit.
                    if (viewModel.currentModel().companionType in arrayOf("1", "6")) {
                        requireContext().startActivity<CompanionCertifingActivity>()
                    } else {
                        requireContext().startActivity<CompanionSubmitActivity>()
                    }
                },
                requireView().findViewById<View>(ViewIds.orders) to {
                    requireContext().startActivity<OrdersActivity>()
                },
                requireView().findViewById<View>(ViewIds.withdraw) to {
                    requireContext().startActivity<WithdrawHistoryActivity>()
                }
            )
        }
        // ClearFilters is sent once per initBinding call, after the state bindings and click
        // handlers are registered.
        viewModel.action.onNext(ClearFilters)
        // Each UserUpdatedEvent reruns updateLevel, which reads the score from PopularityHolder
        // rather than from the event. The subscription joins disposables.
        UserUpdatedEvent::class.java.toObservable()
                .subscribe {
                    updateLevel()
                }.addTo(disposables)
    }

    override fun initView(layout: View) {
        updateLevel()
        // Tip text followed by an underlined, tinted link that opens a chat with support
        val builder = SpannableStringBuilder()
        builder.append(R.string.companion_close_tip.string)
        val underlineSpan = UnderlineSpan()
        // All three start offsets are taken after the tip text, so underline, colour and click
        // cover only the contact_support text. With a 30-character tip and a 15-character link,
        // each span runs from 30 to 45.
        val underlineStart = builder.length
        val colorSpan = ForegroundColorSpan(R.color.c1.color)
        val colorStart = builder.length
        val supportSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                IMUtil.startPrivate(requireContext(), appCode, "Example App")
            }
        }
        val supportStart = builder.length
        builder.append(R.string.contact_support.string)
        // The spans are set only after the link text is appended, so builder.length marks its end.
        builder.setSpan(supportSpan, supportStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(colorSpan, colorStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(underlineSpan, underlineStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        (requireView().findViewById<TextView>(ViewIds.contactSupport)).text = SpannedString(builder)
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        requireView().findViewById<TextView>(ViewIds.contactSupport).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires only for hide/show transactions, so RefreshPremium is sent each time
        // the fragment is shown again that way.
        if (!hidden) {
            viewModel.action.onNext(RefreshPremium)
        }
    }

    companion object {
        /**
         * The type D entry: income verification, by is_verify: "1" pending, "2" verified, anything
         * else the steps (which report a rejection, "3", themselves).
         */
        fun startBeautyVerifyEntry(context: Context) {
            // A null user or a null is_verify falls through to else and opens the verification
            // steps.
            when (UserService.user?.is_verify) {
                "1" -> context.startActivity<IncomeVerifyPendingActivity>()
                "2" -> context.startActivity<IncomeVerifiedActivity>()
                else -> context.startActivity<IncomeVerifyActivity>()
            }
        }

        /**
         * openVerifyTypeD and openVerify are aliases of the two entries and add no logic of their
         * own.
         */
        fun openVerifyTypeD(context: Context) = startBeautyVerifyEntry(context)

        fun openVerify(context: Context) = startBeautyVerify(context)

        fun startBeautyVerify(context: Context) {
            // With no user loaded, the verify form opens. A
            // disabled flag of "1" always wins. When change state is "0", is_verify picks the
            // screen: "1" pending, "2" verified, anything else the verify form. Otherwise the
            // change state itself decides: "1" pending, "2" or "3" verified, anything else the
            // form.
            when {
                // This check comes first, so a disabled user whose is_verify is "1" still sees the
                // verified screen, not the pending one.
                UserService.user?.beauty_verify_is_disabled == "1" -> context.startActivity<BeautyVerifiedActivity>()
                UserService.user?.change_beauty_verify_state == "0" -> {
                    when (UserService.user?.is_verify) {
                        "1" -> context.startActivity<BeautyVerifyPendingActivity>()
                        "2" -> context.startActivity<BeautyVerifiedActivity>()
                        else -> context.startActivity<BeautyVerifyActivity>()
                    }
                }
                else -> {
                    // Only a change state other than "0" reaches this point. For example, "3"
                    // opens the verified screen whatever is_verify holds, and a null state opens
                    // the form.
                    when (UserService.user?.change_beauty_verify_state) {
                        "1" -> context.startActivity<BeautyVerifyPendingActivity>()
                        "2", "3" -> context.startActivity<BeautyVerifiedActivity>()
                        else -> context.startActivity<BeautyVerifyActivity>()
                    }
                }
            }
        }
    }
}
