/*
 * Holds the state of one hot-user list item, built by converting a RecommendUser in
 * ItemHotUserViewModel. Most fields are read-only display values. isFollow and isLikeEachOther are
 * var so they can be changed in place. ItemHotUserViewModel.scan writes isFollow on this same
 * instance whenever a ToggleFollow mutation arrives, rather than copying the model.
 */
package com.ixbeno.items.find

import com.adgvcxz.IModel
import com.ixbeno.utils.enums.VerifyType

data class ItemHotUserModel constructor(val userId: String,
                                        val username: String,
                                        val avatar: String,
                                        val baseInfo: String,
                                        val verifyType: VerifyType,
                                        val isVip: Boolean,
                                        val contact: Int,
                                        val imageCount: Int,
                                        val videoCount: Int,
                                        val voiceCount: Int,
                                        val recommendContent: Int,
                                        val baseInfo2: String,
                                        private val sexFilter: String,
                                        var isFollow: Boolean,
                                        private var onlineDate: String,
                                        private val isLikeMe: Boolean,
                                        var isLikeEachOther: Boolean) : IModel {

}
