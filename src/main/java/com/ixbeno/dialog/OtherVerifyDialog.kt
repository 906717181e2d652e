/*
 * Shows a dialog that invites another user to get income or beauty verification, and sends that
 * invitation as a chat message. initView picks the images and tip text from isIncome, shows the
 * invite layout instead of the verify layout, and disables the button for users already recorded
 * as invited. Tapping the button closes the dialog and runs clickVerify. clickVerify either shows
 * the timed message-permission prompt, offers an unlock dialog to users who are not type D,
 * verified or VIP, or sends the invite, records the user and posts a success toast.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.rong.IMMessage
import io.rong.message.RichContentMessage

class OtherVerifyDialog(
    context: Context, private val userId: String,
    private val isIncome: Boolean, private val avatar: String
) : BaseCustomDialog(context, R.layout.dl_other_verify) {


    override fun getWidth(): Int = app.resources.getDimensionPixelSize(R.dimen.sugar_info_dialog_width)

    override fun View.initView() {
        // Income invites get an income badge and tip; otherwise both images use the invite
        // picture, and the tip asks for a sample-style photo for beauty verification.
        if (isIncome) {
            findViewById<ImageView>(ViewIds.verifyImage)
                .setImageResource(R.mipmap.ic_profile_income_verify)

            findViewById<ImageView>(ViewIds.exampleImage)
                .setImageResource(R.mipmap.ic_dl_other_verify_invite_image)

            findViewById<TextView>(ViewIds.verifyTip)
                .setText(R.string.invite_members_to_upload_proof_of_income_to_get_income_verification)
        } else {
            findViewById<ImageView>(ViewIds.verifyImage)
                .setImageResource(R.mipmap.ic_dl_other_verify_invite_image)

            findViewById<ImageView>(ViewIds.exampleImage)
                .setImageResource(R.mipmap.ic_dl_other_verify_invite_image)

            findViewById<TextView>(ViewIds.verifyTip)
                .setText(R.string.invite_sugar_babies_upload_a_picture_like_the_sample_photo_to_get_beauty_verification)

        }

        findViewById<LinearLayout>(ViewIds.inviteLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.verifyLayout).visibility = View.GONE


        // Users that were already invited cannot be invited again
        val inviteUsers = UserService.userCache
            ?.getStringSet("inviteUsers") ?: setOf()

        // The set is read from the cache when the view is built, so a user invited earlier stays
        // disabled here.
        findViewById<TextView>(ViewIds.inviteButton).isEnabled = !inviteUsers.contains(userId)
        findViewById<TextView>(ViewIds.inviteButton).setOnClickListener {
            // The dialog closes before clickVerify runs, so any prompt or unlock dialog appears on
            // its own.
            dismiss()

            clickVerify()
        }

    }

    private fun clickVerify() {
        when (val messagePermission = UserService.vipMessagePermission) {
            is MessagePermission.Timed -> {
                // A Timed permission takes priority and stops here without sending anything.
                messagePermission.show(context, 0)
            }

            else -> {
                context.checkAuthorization {
                    // Sending needs at least one of type D, verified or VIP status.
                    if (!UserService.isTypeD() && !UserService.isVerified() && !UserService.isVip) {
                        UnlockFeatureDialog(context, true, payInfo = PayRoute.ProfileInvite).show()
                    } else {

                        val inviteUsers = UserService.userCache
                            ?.getStringSet("inviteUsers") ?: setOf()

                        val message = RichContentMessage.obtain(
                            ResourceUtils.getString(R.string.invite_you_to_verify),
                            ResourceUtils.getString(if (isIncome) R.string.invite_income_club else R.string.invite_beauty_club),
                            avatar
                        ).apply {
                            // Tags the message as a verification invite.
                            this.extra = "sudy_detail_invite_verify"
                        }

                        IMMessage.sendMessage(
                            userId, message,
                            ResourceUtils.getString(R.string.invite_you_to_verify)
                        )

                        // plus builds a new set, so the stored set is replaced rather than changed
                        // in place; nothing is saved if userCache is null.
                        inviteUsers.plus(userId).let { set ->
                            UserService.userCache?.edit()?.let {
                                it.putStringSet("inviteUsers", set)
                                it.apply()
                            }
                        }

                        RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.invitation_sent)))
                        dialog.dismiss()

                    }
                }
            }
        }
    }

}
