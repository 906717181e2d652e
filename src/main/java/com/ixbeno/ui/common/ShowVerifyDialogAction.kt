/*
 * Decides what a profile's verify request shows: the verify dialog for the first avatar item's
 * user, a permission notice, or an unlock prompt. The when below reads the VIP message permission
 * and account flags from UserService and stops at the first branch that matches.
 */
package com.ixbeno.ui.common

import com.ixbeno.UserService
import com.ixbeno.dialog.OtherVerifyDialog
import com.ixbeno.dialog.UnlockFeatureDialog
import com.ixbeno.items.profile.ItemProfileAvatarModel
import com.ixbeno.items.profile.ItemProfileAvatarPresenter
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.pay.PayRoute

class ShowVerifyDialogAction(private val activity: UserProfileActivity) : () -> Unit {
    override fun invoke() {
        val permission = UserService.vipMessagePermission
        val avatarPresenter = activity.items.filterIsInstance<ItemProfileAvatarPresenter>().firstOrNull()
        // If the list has no avatar item, there is no user to verify, so nothing is shown.
        if (avatarPresenter == null) return
        val model = avatarPresenter.currentModel() as ItemProfileAvatarModel
        val userId = model.userId
        // isIncome is true when the model is not flagged baby.
        val isIncome = !model.baby
        val dialog = OtherVerifyDialog(
            activity,
            userId,
            isIncome,
            model.images.firstOrNull()?.second ?: ""
        )
        when {
            // A timed permission is checked first, so it takes precedence over every account flag.
            permission is MessagePermission.Timed -> {
                permission.show(activity, 0)
            }
            // For type D accounts, being certified is enough to open the dialog.
            UserService.isTypeD() -> {
                when {
                    permission == MessagePermission.Allowed ||
                        UserService.isCertified() -> dialog.show()
                    UserService.isVip -> MessagePermission.Notice.show(activity, 0)
                    else -> MessagePermission.NoVip.show(activity, 0)
                }
            }
            // Because && binds tighter than ||, a certified user also needs to be verified or VIP.
            permission == MessagePermission.Allowed ||
                UserService.isCertified() && (UserService.isVerified() || UserService.isVip) -> {
                dialog.show()
            }
            // A VIP who is not certified gets the notice here. A certified user who is neither
            // verified nor VIP gets the unlock dialog.
            UserService.isCertified() || UserService.isVip -> {
                if (UserService.isVip) {
                    MessagePermission.Notice.show(activity, 0)
                } else {
                    UnlockFeatureDialog(activity, true, false, PayRoute.ProfileInvite).show()
                }
            }
            else -> {
                MessagePermission.NoVip.show(activity, 0)
            }
        }
    }
}
