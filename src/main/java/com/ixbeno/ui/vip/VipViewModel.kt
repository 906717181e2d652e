/*
 * Builds the list of item view models shown on the VIP screen and rebuilds it whenever the VIP
 * status changes. The first list comes from generateList() when the model is created.
 * transformMutation then listens for BecomeVip and BecomeVipFailure events and replaces the whole
 * list with a fresh generateList() result each time. Every call to generateList() reads
 * UserService as it is at that moment, and it also writes the traceless flag for users who are not
 * VIP.
 */
package com.ixbeno.ui.vip

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.SetData
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.items.vip.BlockMessagesItem
import com.ixbeno.items.vip.ControlWhoSeeYouItem
import com.ixbeno.items.vip.FreeContactInfoItem
import com.ixbeno.items.vip.FreePrivateMediaItem
import com.ixbeno.items.vip.PremiumMedalItem
import com.ixbeno.items.vip.PremiumRenewItem
import com.ixbeno.items.vip.UnlimitedCommentsItem
import com.ixbeno.items.vip.UnlimitedMessagesItem
import com.ixbeno.items.vip.VipEditVerificationItem
import com.ixbeno.items.vip.VipMoreContactInfoItem
import com.ixbeno.items.vip.VipMoreTapItItem
import com.ixbeno.items.vip.VipPrivateMediaItem
import com.ixbeno.items.vip.VipSeeVisitorsItem
import com.ixbeno.items.vip.VipSuperLikeItem
import com.ixbeno.items.vip.VipTracelessVisitItem
import com.ixbeno.items.vip.VipUnlimitedMessagesItem
import com.ixbeno.items.vip.VipUnlimitedMomentsItem
import com.ixbeno.items.vip.VipUnlockColumnItem
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BecomeVipFailure
import com.ixbeno.utils.enums.MessagePermission
import io.reactivex.Observable

class VipViewModel : RecyclerViewModel() {


    /**
     * Built once when the view model is created, so it reflects the user state at that time. Later
     * changes only show up through the events handled in transformMutation.
     */
    override val initModel = RecyclerModel(generateList(), false)

    /**
     * Normal mutations pass through unchanged. Each BecomeVip or BecomeVipFailure event is turned
     * into a SetData that holds a newly generated list, so the user state is read again rather
     * than reused.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> = Observable.mergeArray(mutation,
            Observable.merge(
                    BecomeVipFailure::class.java.toObservable(),
                    BecomeVip::class.java.toObservable()
            ).map { SetData(generateList()) }
    )

    /**
     * Picks one of two fixed 14-item layouts depending on the user type. The flags passed to some
     * items are read from UserService at the moment of the call.
     */
    private fun generateList(): List<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // With no logged-in user the screen gets an empty list, and the cache write below is
        // skipped.
        if (UserService.user == null) return ArrayList()
        if (!UserService.isVip) {
            // Non-VIP users have traceless mode switched off
            val editor = UserService.userCache?.edit()
            // The write goes through safe calls, so nothing is stored when userCache is null. It
            // runs again on every rebuild, including the one triggered by BecomeVipFailure.
            editor?.putBoolean("Traceless", false)
            editor?.apply()
        }
        return when {
            // The type D layout has ControlWhoSeeYouItem, FreeContactInfoItem and
            // VipPrivateMediaItem, and uses VipUnlimitedMessagesItem for messages. The other
            // layout swaps these for VipMoreContactInfoItem, FreePrivateMediaItem,
            // UnlimitedMessagesItem and VipEditVerificationItem.
            UserService.isTypeD() -> arrayListOf(
                    PremiumRenewItem(),
                    PremiumMedalItem(),
                    VipUnlimitedMessagesItem(UserService.vipMessagePermission == MessagePermission.Allowed),
                    VipSuperLikeItem(),
                    VipTracelessVisitItem(),
                    ControlWhoSeeYouItem(),
                    BlockMessagesItem(),
                    VipSeeVisitorsItem(),
                    FreeContactInfoItem(),
                    VipPrivateMediaItem(),
                    VipUnlockColumnItem(),
                    VipMoreTapItItem(),
                    VipUnlimitedMomentsItem(UserService.isCertifiedVerified),
                    UnlimitedCommentsItem(UserService.isCommentRestricted)
            )
            else -> arrayListOf(
                    PremiumRenewItem(),
                    PremiumMedalItem(),
                    UnlimitedMessagesItem(UserService.vipMessagePermission == MessagePermission.Allowed),
                    VipSuperLikeItem(),
                    VipTracelessVisitItem(),
                    BlockMessagesItem(),
                    VipSeeVisitorsItem(),
                    VipUnlockColumnItem(),
                    VipMoreContactInfoItem(),
                    FreePrivateMediaItem(),
                    VipMoreTapItItem(),
                    VipUnlimitedMomentsItem(UserService.isCertifiedVerified),
                    UnlimitedCommentsItem(UserService.isCommentRestricted),
                    VipEditVerificationItem()
            )
        }
    }

}
