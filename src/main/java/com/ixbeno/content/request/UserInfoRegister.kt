/*
 * Builds the registration request from the caller's email and password, plus profile fields. Most
 * profile fields default to values read from UserProfileManager, LocationHelper and
 * getLanguageTag. The request is paired with the user_info_register api name and RegisterResponse
 * as its reply type.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.RegisterResponse
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.extensions.getLanguageTag
import com.ixbeno.utils.location.LocationHelper

/**
 * Defaults are read when the object is built, so registerData must already be filled. birthday is
 * the stored value divided by 1000, e.g. 946684800000 gives 946684800. signature copies
 * greeting_words unless given. avatar and avatar_id stay mutable for later assignment.
 */
data class UserInfoRegister(
  val e_mail: String,
  val password: String,
  var avatar: String ="",
  var avatar_id: String ="",
  val realname: String = UserProfileManager.registerData.realname,//真实姓名
  val sex: String = UserProfileManager.registerData.sex,
  val sex_filter: String = UserProfileManager.categoryCode, //性取向
  val relationship: String = "", //感情状态
  val birthday: String = (UserProfileManager.registerData.birthday / 1000).toString(), //生日
  val state: String = UserProfileManager.registerData.state, //省、州
  val country: String = UserProfileManager.registerData.country, //国家
  val city: String = UserProfileManager.registerData.city, //城市
  val net_assets: String = "", //净值
  val education: String = "", //教育程度
  val occupation: String = "", //职业
  val greeting_words: String = UserProfileManager.registerData.greetingWords, //问候用语
  val type: String = UserProfileManager.registerData.type,
  val longitude: String = LocationHelper.getLongitude(),//经度
  val latitude: String = LocationHelper.getLatitude(),//纬度
  val language: String = getLanguageTag(),//语言

  //签名默认取问候用语
  val signature : String = greeting_words
): RequestModel<RegisterResponse>(){
  /**
   * Names the operation this request is sent as.
   */
  override val api_name: String = "user_info_register"
  /**
   * Supplies RegisterResponse as the RequestModel reply type.
   */
  override fun response(): Class<RegisterResponse> = RegisterResponse::class.java
}
