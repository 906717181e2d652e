package com.ixbeno.utils

/**
 * Top-level vals, built once when this file's class initialises; these first names match their
 * identifiers.
 */
val enterLogin = EventTracker("enterLogin")  //进入login 显示
val enterSelectGender = EventTracker("enterSelectGender")
private val enterUserShow = EventTracker("enterUserShow")
val enterRegister1 = EventTracker("enterRegister1")
val enterRegister2 = EventTracker("enterRegister2")
val enterRegister3 = EventTracker("enterRegister3")
val enterRegisterEmail = EventTracker("enterRegisterEmail")
private val completeRegister = EventTracker("completeRegister")
val enterCompleteInfo = EventTracker("enterCompleteInfo")
val uploadCompleteInfo = EventTracker("uploadCompleteInfo")

/**
 * From here the strings are snake_case while the vals stay camelCase, so renaming one leaves the
 * other.
 */
private val signupEnterpremium = EventTracker("signup_enterpremium")

val signupEnterpremiumContinue = EventTracker("signup_enterpremium_continue")
private val signupEnterpremiumClose = EventTracker("signup_enterpremium_close")
val signupEnterpremiumRedeem = EventTracker("signup_enterpremiumredeem")
val signupEnterpremiumRedeemStart =
    EventTracker("signup_enterpremiumredeem_start")
val signupEnterpremiumRedeemClose =
    EventTracker("signup_enterpremiumredeem_close")
/**
 * The visitor_popup names append _try and _close to the base name.
 */
val visitorPopup = EventTracker("visitor_popup")
val visitorPopupTry = EventTracker("visitor_popup_try")
val visitorPopupClose = EventTracker("visitor_popup_close")
val upgradeNovisitorPopup = EventTracker("upgrade_novisitor_popup")
val upgradeNovisitorContinue = EventTracker("upgrade_novisitor_continue")
private val upgradeNovisitorClose = EventTracker("upgrade_novisitor_close")

val popularity = EventTracker("popularity")
val popularityUpgrade = EventTracker("popularity_upgrade")
val popularityVerify = EventTracker("popularity_verify")
val popularityProfile = EventTracker("popularity_profile")
val popularityPost = EventTracker("popularity_post")
val popularityFeatured = EventTracker("popularity_featured")

val profile = EventTracker("profile")
val profileContact = EventTracker("profile_contact")
val profileContactBuysuccess =
    EventTracker("profile_contact_buysuccess")
val profileContactBuycoin = EventTracker("profile_contact_buycoin")

/**
 * Message events mirror the profile_contact names, differing only in prefix.
 */
val messageLimitation = EventTracker("message_limitation")
val messageUpgrade = EventTracker("message_upgrade")
val messageContact = EventTracker("message_contact")
val messageContactBuysuccess =
    EventTracker("message_contact_buysuccess")
val messageContactBuycoin = EventTracker("message_contact_buycoin")

val storyAddMoment = EventTracker("story_add_moment")
val storyClickMoment = EventTracker("story_click_moment")
val storyAddStory = EventTracker("story_add_story")
val storyClickStory = EventTracker("story_click_story")
val storyPost = EventTracker("story_post")
val storyPostRecording = EventTracker("story_post_recording")
val storyPostAddwords = EventTracker("story_post_addwords")
val storyPostPublish = EventTracker("story_post_publish")
val storyPlay = EventTracker("story_play")
val storyPlayProfile = EventTracker("story_play_profile")
val storyPlayLike = EventTracker("story_play_like")
val storyAddMystory = EventTracker("story_add_mystory")
val storyClickProfile = EventTracker("story_click_profile")
val storyMystory = EventTracker("story_mystory")
/**
 * Grouped with the story events but named with the popularity_ prefix.
 */
val popularityPoststory = EventTracker("popularity_poststory")


val tapitSuperlike = EventTracker("tapit_superlike")
val superlikeSend = EventTracker("superlike_send")

/**
 * The count is appended as given after an underscore: "3" gives superlike_coin_3.
 */
fun buildSuperLikeCoinEvent(superLikeCount: String): EventTracker {
    val superlikeCoinCount = "superlike_coin_$superLikeCount"
    val superlikeCoinCountEvent = EventTracker(superlikeCoinCount)
    return superlikeCoinCountEvent
}

/**
 * Takes an Int and adds no underscore: 5 gives superlike_word5, and -1 gives superlike_word-1.
 */
fun buildSuperLikeWordEvent(superLikeCount: Int): EventTracker {
    val superlikeWordCount:String= "superlike_word$superLikeCount"
    val superlikeCoinCountEvent = EventTracker(superlikeWordCount)
    return superlikeCoinCountEvent
}
