/*
 * Collects event name strings as vals on one object, grouped by flow: login and registration,
 * premium prompts during sign-up, visitor popups, popularity actions, profile and message contact
 * purchases, stories and super likes. Most vals are public, but a few are private, so nothing
 * outside the object can reach them. Two functions build count-specific names when called instead
 * of holding fixed ones.
 */
package com.ixbeno.utils

/**
 * Analytics event names (Firebase), also used as once-only preference keys.
 */
object EventNames {

val enterLogin = "enterLogin"  //进入login 显示
val enterSelectGender = "enterSelectGender"
/**
 * Private, like completeRegister, signupEnterpremium, signupEnterpremiumClose and
 * upgradeNovisitorClose, so only code inside this object can use these names.
 */
private val enterUserShow = "enterUserShow"
val enterRegister1 = "enterRegister1"
val enterRegister2 = "enterRegister2"
val enterRegister3 = "enterRegister3"
val enterRegisterEmail = "enterRegisterEmail"
private val completeRegister = "completeRegister"
val enterCompleteInfo = "enterCompleteInfo"
val uploadCompleteInfo = "uploadCompleteInfo"

private val signupEnterpremium = "signup_enterpremium"

val signupEnterpremiumContinue = "signup_enterpremium_continue"
private val signupEnterpremiumClose = "signup_enterpremium_close"
val signupEnterpremiumRedeem = "signup_enterpremiumredeem"
val signupEnterpremiumRedeemStart =
    "signup_enterpremiumredeem_start"
val signupEnterpremiumRedeemClose =
    "signup_enterpremiumredeem_close"
val visitorPopup = "visitor_popup"
val visitorPopupTry = "visitor_popup_try"
val visitorPopupClose = "visitor_popup_close"
val upgradeNovisitorPopup = "upgrade_novisitor_popup"
val upgradeNovisitorContinue = "upgrade_novisitor_continue"
private val upgradeNovisitorClose = "upgrade_novisitor_close"

val popularity = "popularity"
val popularityUpgrade = "popularity_upgrade"
val popularityVerify = "popularity_verify"
val popularityProfile = "popularity_profile"
val popularityPost = "popularity_post"
val popularityFeatured = "popularity_featured"

val profile = "profile"
val profileContact = "profile_contact"
val profileContactBuysuccess =
    "profile_contact_buysuccess"
val profileContactBuycoin = "profile_contact_buycoin"

val messageLimitation = "message_limitation"
val messageUpgrade = "message_upgrade"
val messageContact = "message_contact"
val messageContactBuysuccess =
    "message_contact_buysuccess"
val messageContactBuycoin = "message_contact_buycoin"

val storyAddMoment = "story_add_moment"
val storyClickMoment = "story_click_moment"
val storyAddStory = "story_add_story"
val storyClickStory = "story_click_story"
val storyPost = "story_post"
val storyPostRecording = "story_post_recording"
val storyPostAddwords = "story_post_addwords"
val storyPostPublish = "story_post_publish"
val storyPlay = "story_play"
val storyPlayProfile = "story_play_profile"
val storyPlayLike = "story_play_like"
val storyAddMystory = "story_add_mystory"
val storyClickProfile = "story_click_profile"
val storyMystory = "story_mystory"
val popularityPoststory = "popularity_poststory"


val tapitSuperlike = "tapit_superlike"
val superlikeSend = "superlike_send"

/**
 * Appends the count text right after the prefix, so "3" yields "superlike_coin_3". The two locals
 * just pass the same string through, and any string is accepted, even a non-numeric one.
 */
fun buildSuperLikeCoinEvent(superLikeCount: String): String {
    val superlikeCoinCount = "superlike_coin_$superLikeCount"
    val superlikeCoinCountEvent = superlikeCoinCount
    return superlikeCoinCountEvent
}

/**
 * Takes an Int rather than a String and puts no underscore before it: 5 yields "superlike_word5"
 * and -1 yields "superlike_word-1".
 */
fun buildSuperLikeWordEvent(superLikeCount: Int): String {
    val superlikeWordCount:String= "superlike_word$superLikeCount"
    val superlikeCoinCountEvent = superlikeWordCount
    return superlikeCoinCountEvent
}
}
