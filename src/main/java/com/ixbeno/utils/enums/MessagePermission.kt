/*
 * Decides how the app reacts when the user tries to message someone or view their contact details,
 * based on a permission state. Each subclass can override show to react to a numeric action type.
 * Notice posts a toast, and Timed posts a toast with a rounded day count. NoVip either opens a
 * chat, shows a paywall dialog, or fetches the target's detail to offer a contact unlock. Allowed
 * and InService keep the empty base show, and canChat reports whether chatting is permitted in the
 * current state.
 */
package com.ixbeno.utils.enums

import android.app.Activity
import android.content.Context
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Order
import com.ixbeno.dialog.BabyMessageDialog
import com.ixbeno.dialog.NoVipContactType
import com.ixbeno.dialog.UnlockMessageDialog
import com.ixbeno.dialog.showNoVipContactDialog
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.ceil
import kotlin.math.max
import timber.log.Timber

sealed class MessagePermission {
    /**
     * True for Allowed, and for InService only while the current user is certified; Notice, NoVip
     * and Timed always give false.
     */
    val canChat: Boolean
        get() = this == Allowed || (this is InService && UserService.isCertified())

    /**
     * Does nothing by default, so Allowed and InService show nothing. Overrides cannot redeclare
     * default values, so calls through any subclass get the empty userId and a new
     * CompositeDisposable from this declaration.
     */
    open fun show(
        context: Context,
        type: Int,
        userId: String = "",
        disposable: CompositeDisposable = CompositeDisposable()
    ) {
    }

    /**
     * The only state whose canChat is true regardless of certification.
     */
    object Allowed : MessagePermission()

    object Notice : MessagePermission() {
        override fun show(
            context: Context,
            type: Int,
            userId: String,
            disposable: CompositeDisposable
        ) {
            // Types 0, 2 and 8 have their own text; every other type, including 1 and 3, falls
            // back to the generic message notice.
            val result = when (type) {
                0 -> {
                    ResourceUtils.getString(R.string.after_passing_the_profile_review_invite)
                }
                2 -> {
                    ResourceUtils.getString(R.string.after_passing_the_profile_review_sugar)
                }
                8 -> {
                    ResourceUtils.getString(R.string.order_message_not_certified)
                }
                else -> {
                    ResourceUtils.getString(R.string.after_passing_the_profile_review_message_)
                }
            }
            RxBusUtils.post(ShowFailedToast(result))
        }
    }

    object NoVip : MessagePermission() {
        /**
         * Maps an action type to the pay route opened before any upgrade prompt. For 3 and 9 the
         * route becomes MessageSendUpgrade when the user is type D or verified; unknown types give
         * null, so no navigation happens.
         */
        fun routeFor(type: Int): PayRoute? = when (type) {
            0 -> PayRoute.ProfileInvite
            1 -> PayRoute.ProfileMessage
            2 -> PayRoute.ProfileSugarVip
            3, 9 -> if (UserService.isTypeD() || UserService.isVerified()) PayRoute.MessageSendUpgrade else PayRoute.MessageSend
            4 -> PayRoute.ProfileContact
            5 -> PayRoute.HotMessage
            6 -> PayRoute.MeetUpMessage
            7 -> PayRoute.MessageMask
            else -> null
        }

        private fun showUpgrade(type: Int, context: Context) {
            // Navigation runs first, before any dialog, for every type that has a route.
            routeFor(type)?.let { PayNavigator.navigate(it) }
            // result mainly selects the branch below; its text is shown only in the MaterialDialog
            // for types 0 and 4.
            var result = when (type) {
                0 -> {
                    ResourceUtils.getString(R.string.upgrade_to_sudy_premium_to_pass_the_review_immediately)
                }
                4 -> {
                    ResourceUtils.getString(R.string.upgrade_to_view_contact)
                }
                in listOf(5, 1, 6, 7, 3, 9) -> {
                    ResourceUtils.getString(R.string.upgrade_to_sudy_premium_to_send_message)
                }
                else -> {
                    null
                }
            }
            if (result != null) {
                // Message-style types get the unlock dialog instead. Type 9 is the only one
                // passing false as the third argument, and the second argument is false for type D
                // users.
                if (type in listOf(5, 1, 6, 7, 3, 9)) {
                    UnlockMessageDialog(
                        context,
                        !UserService.isTypeD(),
                        type != 9
                    ).show()
                } else {
                    MaterialDialog(context).apply {
                        title(R.string.upgrade)
                        message(text = result)
                        positiveButton(R.string.upgrade) {
                            // The VIP screen opens only when the context is an Activity; with any
                            // other context the button starts nothing.
                            when (context) {
                                is Activity -> {
                                    context.startVipActivity()
                                }
                            }
                        }
                    }.show()
                }
            } else {
                // Types with no text, such as 2 or 8, skip the dialog and go straight to the VIP
                // screen, again only from an Activity. Type 2 therefore both navigates to
                // ProfileSugarVip and starts the VIP activity.
                when (context) {
                    is Activity -> {
                        context.startVipActivity()
                    }
                }
            }
        }

        override fun show(context: Context, type: Int, userId: String, disposable: CompositeDisposable) {
            // Excluded ids bypass every other check and open a private chat at once.
            if (userId.isExcludedId()) {
                IMUtil.startPrivate(context, userId)
            } else {
                // Certified type B users get BabyMessageDialog for every type except 4, so for
                // them the contact lookup below runs only when viewing contact.
                if (UserService.isTypeB() && UserService.isCertified() && type != 4) {
                    BabyMessageDialog(
                        context,
                        true,
                        disposable = disposable,
                        route = routeFor(type),
                        isText = type != 9,
                    ).show()
                } else {
                    // Uncertified users are folded to type 0 unless the type is 4. Example: an
                    // uncertified user with type 5 gets mType 0, which is not in the lookup list,
                    // so showUpgrade(0) shows the premium review dialog.
                    val mType = if (UserService.isCertified() || type == 4) type else 0

                    val mNoVipContactType = if (mType == 4)
                        NoVipContactType.Profile else NoVipContactType.Message
                    Timber.e("type $mType")
                    // The contact lookup needs a non-empty user id and a message or contact type;
                    // 0, 2, 8 and other values go straight to showUpgrade.
                    if (userId != "" &&
                        mType in listOf(1, 3, 4, 5, 6, 7, 9)
                    ) {
                        val cache = UserDetailCache.getUserDetail(userId)
                        val contactInfo = cache?.contact_info
                        val canViewContactInfo = cache?.can_view_contact_info
                        Timber.e("type1 $contactInfo  $canViewContactInfo  $mNoVipContactType")
                        // The cache is used only when both fields are present; a missing entry or
                        // a partial one triggers a fresh request instead.
                        if (contactInfo != null && canViewContactInfo != null) {
                            if (contactInfo.isEmpty()) {
                                showUpgrade(mType, context)
                            } else {
                                Timber.e("abcd")
                                // Viewing is allowed when the flag equals "1", and the next flag
                                // is set for types 4 and 1. The two route lists pick the contact
                                // purchase and the coin purchase for mType, and the last argument
                                // is false only for type 9.
                                context.showNoVipContactDialog(
                                    mNoVipContactType,
                                    userId,
                                    contactInfo,
                                    canViewContactInfo == "1",
                                    disposable,
                                    mType == 4 || mType == 1,
                                    when (mType) {
                                        1 -> PayRoute.ProfileMessageContact
                                        3, 9 -> PayRoute.MessageSendContact
                                        4 -> PayRoute.ProfileContact
                                        5 -> PayRoute.HotMessageContact
                                        6 -> PayRoute.MeetUpMessageContact
                                        7 -> PayRoute.MessageMaskContact
                                        else -> null
                                    },
                                    when (mType) {
                                        1 -> PayRoute.ProfileMessageContactCoin
                                        3, 9 -> PayRoute.MessageSendContactCoin
                                        4 -> PayRoute.ProfileContactCoin
                                        5 -> PayRoute.HotMessageContactCoin
                                        6 -> PayRoute.MeetUpMessageContactCoin
                                        7 -> PayRoute.MessageMaskContactCoin
                                        else -> null
                                    },
                                    mType != 9
                                )
                            }
                        } else {
                            // Fetches the detail while showing loading. The listed API codes lead
                            // to the upgrade flow, any other ApiThrowable posts its description as
                            // a toast, and errors of other kinds get no handling in this block.
                            SudyDetailRequest(userId).request().showLoading()
                                .catchError {
                                    if (it is ApiThrowable)
                                        when (it.code) {
                                            "50049", "50058",
                                            "50081", "50053", "50084"
                                            -> {
                                                showUpgrade(mType, context)
                                            }
                                            else -> {
                                                RxBusUtils.post(ShowFailedToast(it.describeError()))
                                            }
                                        }
                                }
                                .subscribe {
                                    if (it.contact_info.isNotEmpty()) {
                                        context.showNoVipContactDialog(
                                            mNoVipContactType,
                                            userId,
                                            it.contact_info,
                                            it.can_view_contact_info == "1",
                                            disposable,
                                            mType == 4 || mType == 1,
                                            when (mType) {
                                                1 -> PayRoute.ProfileMessageContact
                                                3, 9 -> PayRoute.MessageSendContact
                                                4 -> PayRoute.ProfileContact
                                                5 -> PayRoute.HotMessageContact
                                                6 -> PayRoute.MeetUpMessageContact
                                                7 -> PayRoute.MessageMaskContact
                                                else -> null
                                            },
                                            when (mType) {
                                                1 -> PayRoute.ProfileMessageContactCoin
                                                3, 9 -> PayRoute.MessageSendContactCoin
                                                4 -> PayRoute.ProfileContactCoin
                                                5 -> PayRoute.HotMessageContactCoin
                                                6 -> PayRoute.MeetUpMessageContactCoin
                                                7 -> PayRoute.MessageMaskContactCoin
                                                else -> null
                                            },
                                            mType != 9
                                        )
                                    } else {
                                        // 无contact_info时走升级/购买流程
                                        showUpgrade(mType, context)
                                    }
                                }.addTo(disposable)
                        }

                    } else {
                        // Reached when userId is empty or mType is not a lookup type.
                        showUpgrade(mType, context)
                    }

                }
            }


        }
    }

    /**
     * days is treated as a count of seconds: it is divided by the seconds in a day, raised to at
     * least 1, then rounded up.
     */
    class Timed(val days: Int) : MessagePermission() {
        override fun show(
            context: Context,
            type: Int,
            userId: String,
            disposable: CompositeDisposable
        ) {
            showPrivilegeMessage()
        }

        fun showPrivilegeMessage() {
            // Example: 90000 gives 90000/86400 ≈ 1.04, rounded up to 2; 3600 gives about 0.04,
            // raised to 1.0, so 1.
            val d = ceil(max(days / (24.0 * 60 * 60), 1.0)).toInt()
            // Formats the day count into the privilege string and posts it as a failure toast, as
            // Notice does.
            val result = String.format(ResourceUtils.getString(R.string.privilege_message_fm), d)
            RxBusUtils.post(ShowFailedToast(result))
        }
    }

    /**
     * Carries the user's orders; per canChat, chatting is allowed in this state only for certified
     * users.
     */
    data class InService(val orders: List<Order>) : MessagePermission()
}
