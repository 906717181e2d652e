/*
 * Derives a MeModel from a User's string-coded fields. When certification is still needed, it
 * returns a default model. Otherwise it picks the verify flag and label from three verification
 * fields in priority order, then fills the remaining fields from the user and from UserService
 * state.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.User
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.completedProgress

val User.meModel: MeModel
    get() = if (UserService.needsCertification()) {
        MeModel()
    } else {
        val verify: Boolean
        val verifyText: String
        // The first match wins. A disabled flag overrides everything, then state "0" reads
        // is_verify, and any other state value counts as verified with its own label; for example,
        // state "3" gives verify true and the failed label.
        when {
            beauty_verify_is_disabled == "1" -> {
                verify = false
                verifyText = R.string.verification.string
            }
            change_beauty_verify_state == "0" -> {
                verify = is_verify == "2"
                verifyText = when (is_verify) {
                    "1" -> {
                        R.string.pending.string
                    }
                    "3" -> {
                        R.string.failed.string
                    }
                    else -> {
                        R.string.verification.string
                    }
                }
            }
            else -> {
                verify = true
                verifyText = when (change_beauty_verify_state) {
                    "1" -> {
                        R.string.pending.string
                    }
                    "3" -> {
                        R.string.failed.string
                    }
                    else -> {
                        R.string.verification.string
                    }
                }
            }
        }
        MeModel(
                id = user_id,
                baby = UserService.isTypeB(),
                avatar = avatar,
                name = realname,
                completed = completedProgress,
                premium = UserService.isVip,
                verify = verify,
                verifyText = verifyText,
                redCircle = !(UserService.isThirdPartyUser || UserService.isCertifiedEmail),
                isPending = is_certified == "1",
                verifyType = if (is_verify != "2") {
                    VerifyType.NONE
                } else {
                    if (verify_type == "daddy_income") VerifyType.INCOME else VerifyType.BEAUTY
                },
                companionType = companion_status ?: "0"
        )
    }
