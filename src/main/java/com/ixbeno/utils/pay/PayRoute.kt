/*
 * Defines each entry point into the payment flow as a singleton with an analytics code and a name.
 * Its step methods map funnel stages to counter indexes: 0 view, 1 enter, 2 click, 3 success and 4
 * ignore. Every step passes the route itself to PayEventDefaults.sendEvent, which counts the step
 * and logs it to Firebase. PayNavigator keeps the current route and calls these steps on it.
 * Routes built with the coin flag are never sent the ignore step by checkRoute.
 */
package com.ixbeno.utils.pay

/**
 * 埋点类
 */
sealed class PayRoute(
    override val code: Int,
    override val name: String,
    private val coin: Boolean = false
) : PayEvent {
    /**
     * Routes without overrides send generic step values, so for code 1 the enter step is logged as
     * "no1_enter" and its view step as "no1_baby_trial_vip".
     */
    object BabyTrialVip : PayRoute(1, "baby_trial_vip")
    object BabyTrialCloseVip : PayRoute(2, "baby_trial_close_vip")
    object LoginVip : PayRoute(3, "login_vip")
    object LoginVisitorVip : PayRoute(4, "login_visitor_vip")
    object TapitMore : PayRoute(5, "tapit_more")
    object Feature : PayRoute(6, "feature")
    object HotMessage : PayRoute(7, "hot_message")
    object HotMessageContact : PayRoute(8, "hot_message_contact")
    /**
     * A third argument of true marks a coin route. Only the constructor flag counts here, not the
     * name: SuperlikeCoin and SuperlikeVipCoin keep it false.
     */
    object HotMessageContactCoin : PayRoute(9, "hot_message_contact_coin", true)
    object VerifyDetail2 : PayRoute(12, "verify_detail")
    object VipDetail : PayRoute(15, "vip_detail")
    object ProfileInvite : PayRoute(16, "profile_invite")
    object ProfilePrivateView : PayRoute(17, "profile_private_view")
    object ProfilePrivateViewCoin : PayRoute(18, "profile_private_view_coin", true)
    object ProfileContact : PayRoute(19, "profile_contact")
    object ProfileContactCoin : PayRoute(20, "profile_contact_coin", true)
    object ProfileMessage : PayRoute(21, "profile_message")
    object ProfileMessageContact : PayRoute(22, "profile_message_contact")
    object ProfileMessageContactCoin : PayRoute(23, "profile_message_contact_coin", true)
    object ProfileSugarVip : PayRoute(24, "profile_sugar_vip")
    object ProfileSugarCoin : PayRoute(25, "profile_sugar_coin", true)
    object ProfileOrder : PayRoute(26, "profile_order")
    object ProfileMomentsComment : PayRoute(27, "profile_moments_comment")
    object ProfileMomentsLike : PayRoute(28, "profile_moments_like")
    object ProfileMomentsVideo : PayRoute(29, "profile_moments_video")
    object ProfileMomentsVideoCoin : PayRoute(30, "profile_moments_video_coin", true)
    object MomentsListPost : PayRoute(31, "moments_list_post")
    object MomentsListComment : PayRoute(32, "moments_list_comment")
    object MomentsListLike : PayRoute(33, "moments_list_like")
    object MomentsListVideo : PayRoute(34, "moments_list_video")
    object MomentsListVideoCoin : PayRoute(35, "moments_list_video_coin", true)
    object MomentsDetailComment : PayRoute(36, "moments_detail_comment")
    object MomentsDetailLike : PayRoute(37, "moments_detail_like")
    object MomentsDetailVideo : PayRoute(38, "moments_detail_video")
    object MomentsDetailVideoCoin : PayRoute(39, "moments_detail_video_coin", true)
    object MeetUpMessage : PayRoute(40, "meet_up_message")
    object MeetUpMessageContact : PayRoute(41, "meet_up_message_contact")
    object MeetUpMessageContactCoin : PayRoute(42, "meet_up_message_contact_coin", true)
    object VisitorUpgrade : PayRoute(43, "visitor_upgrade")
    object VisitorMaskUpgrade : PayRoute(44, "visitor_mask_upgrade")
    object LikeMeUpgrade : PayRoute(45, "like_me_upgrade")
    object LikeMeMaskUpgrade : PayRoute(46, "like_me_mask_upgrade")
    object SugarUpgrade : PayRoute(47, "sugar_upgrade")
    object MessageListUpgrade : PayRoute(48, "message_list_upgrade")
    object MessageListMask : PayRoute(49, "message_list_mask")
    object MessageMask : PayRoute(50, "message_mask")
    object MessageMaskContact : PayRoute(51, "message_mask_contact")
    object MessageMaskContactCoin : PayRoute(52, "message_mask_contact_coin", true)
    object MessageSend : PayRoute(53, "message_send")
    object MessageSendContact : PayRoute(54, "message_send_contact")
    object MessageSendContactCoin : PayRoute(55, "message_send_contact_coin", true)
    object MessageSendUpgrade : PayRoute(56, "message_send_upgrade")
    object EditProfileContactMore : PayRoute(57, "edit_profile_contact_more")
    object EditProfileHideDate : PayRoute(58, "edit_profile_hide_date")
    object VoteOutContactMore : PayRoute(59, "vote_out_contact_more")
    object VoteOutHideDate : PayRoute(60, "vote_out_hide_date")
    object PopularityVip : PayRoute(61, "popularity_vip")
    object PopularityPostMoments : PayRoute(62, "popularity_post_moments")
    object MeUpgrade : PayRoute(63, "me_upgrade")
    object VerifyHide : PayRoute(64, "verify_hide")
    object VerifyReveal : PayRoute(65, "verify_reveal")
    object VerifyResume : PayRoute(66, "verify_resume")
    object MeCenterMoments : PayRoute(67, "me_center_moments")
    object MeCenterCoin : PayRoute(68, "me_center_coin")
    object MeCenterOrder : PayRoute(69, "me_center_order")
    object DaddyRegisterVip : PayRoute(70, "daddy_register_vip")
    object FollowUpgrade : PayRoute(71, "follow_upgrade")
    object FollowMaskUpgrade : PayRoute(72, "follow_mask_upgrade")
    /**
     * A negative code skips the "no<code>_" prefix, so these routes log full event names. Their
     * enter and click steps send nothing, and success still fills index 3.
     */
    object SuperlikeUpgrade : PayRoute(-1, "superlike_upgrade") {
        override fun enter() {}
        override fun click() {}
        override fun success() {
            sendEvent(3, "superlike_upgrade_success")
        }
    }

    object SuperlikeCoin : PayRoute(-2, "superlike_coin") {
        override fun enter() {}
        override fun click() {}
        override fun success() {
            sendEvent(3, "superlike_coin_buycoin_success")
        }

        /**
         * Not an override, so it can only be called on SuperlikeCoin directly. It counts under the
         * click index 2 with its own event name.
         */
        fun pay() {
            sendEvent(2, "superlike_coin_pay")
        }
    }

    object SuperlikeVipCoin : PayRoute(-3, "superlike_vip_coin") {
        override fun enter() {}
        override fun click() {}
        override fun success() {
            sendEvent(3, "superlike_vip_coin_buycoin_success")
        }

        fun pay() {
            sendEvent(2, "superlike_vip_coin_pay")
        }
    }

    /**
     * Through PayAction, pay fills index 1, the same counter the inherited enter step uses, so the
     * two are not told apart in PayEventStats.
     */
    object VisitorCoins : PayRoute(73, "visitor_coins"), PayAction {
        override fun pay() {
            sendEvent(1, "visitor_coins_pay")
        }
    }

    /**
     * The negative code combined with the default step methods means Firebase receives bare
     * "enter", "click", "success" and "ignore" events, plus "coins_mall" on view.
     */
    object CoinsMall : PayRoute(-4, "coins_mall")

    object MallTextmassage : PayRoute(74, "mall_textmassage"), PayAction {
        override fun pay() {
            sendEvent(1, "mall_textmassage_pay")
        }
    }

    object MallVideochat : PayRoute(75, "mall_videochat"), PayAction {
        override fun pay() {
            sendEvent(1, "mall_videochat_pay")
        }
    }

    object MallSuperlike : PayRoute(76, "mall_superlike"), PayAction {
        override fun pay() {
            sendEvent(1, "mall_superlike_pay")
        }
    }

    /**
     * 流程开始
     */
    fun view() = sendEvent(0, name)

    /**
     * Open so that routes can replace it; the superlike routes turn it into a no-op.
     */
    open fun enter() = sendEvent(1, "enter")

    open fun click() = sendEvent(2, "click")

    /**
     * 支付成功
     */
    open fun success() = sendEvent(3, "success")

    /**
     * Not open, so every route logs the ignore step the same way; PayNavigator.checkRoute is its
     * caller for non-coin routes.
     */
    fun ignore() = sendEvent(4, "ignore")

    fun isCoin() = coin

    /**
     * Every step goes through this single call into the shared counter and logger, with this route
     * as the event. The route's code and name therefore decide both the counter key and the
     * Firebase prefix.
     */
    fun sendEvent(index: Int, value: String) = PayEvent.PayEventDefaults.sendEvent(this, index, value)
}
