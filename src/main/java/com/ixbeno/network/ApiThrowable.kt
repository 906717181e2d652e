/*
 * Turns an API error code into a Throwable whose message is a localized string when one exists,
 * and otherwise the server text or a generic no-internet string. The companion holds the known
 * codes and the lookup used by the constructor. It can also render itself as a JSON error body and
 * report whether it should be shown.
 */
package com.ixbeno.network

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.utils.extensions.app

class ApiThrowable(val code: String, info: String? = null) : Throwable(
    resolveMessage(
        code, info
    )
) {
    companion object {
        const val serverError = "0"
        const val userNotFound = "-1"
        const val purchaseFailed = "-2"

        const val userRefreshNotVip = "-3"
        const val EMAIL_REGISTER = "50003"
        const val WRONG_CAPTCHA = "50021"
        const val CAPTCHA_EXPIRED = "50023"
        const val NetWorkError = "404"
        const val PASSWORD_WRONG = "50002"
        const val EMAIL_NOT_EXIST = "50005"
        // Block user
        const val BLOCK_USER_COMMENT = "50047"
        const val BLOCK_USER_LIKE = "50046"
        const val OTHER_BLOCK_ME = "50053"
        const val ME_BLOCK_THIS_USER = "50058"
        const val BANNED_USER = "50048"
        const val DEACTIVATE_USER = "50049"
        const val EMAIL_REGISTED = "50062"
        const val MOMENTS_KEYWORD = "50060"
        const val needCoinsToView = "50039"
        const val PROFILE_UNENABLE = "50081"

        const val PROOF_ERROR = "50044"

        // Looks up a localized "err_<code>" string resource, falling back to the server message
        fun resolveMessage(code: String, s: String?): String {
            if (code == NetWorkError)

                return ResourceUtils.getString(R.string.oops_no_internect)
            // Code "50064" shares the wrong-password text, so it looks up "err_50002".
            val messageCode = if (code == "50064") PASSWORD_WRONG else code

            // getIdentifier returns 0 when no string named like "err_50005" exists.
            val id = app.resources.getIdentifier(
                "err_$messageCode",
                "string", app.packageName
            )

            // With no resource and a null info, the generic no-internet string is used.
            return if (id == 0) s ?: ResourceUtils.getString(R.string.oops_no_internect) else {
                ResourceUtils.getString(id)
            }
        }

    }

    /**
     * The code is written unquoted, so "50002" gives {"code":50002,...}, and the message is
     * escaped by JSONObject.quote.
     */
    fun getJson() = "{\"code\":$code,\"message\":${org.json.JSONObject.quote(message)},\"data\":{}}"

    /**
     * Only userRefreshNotVip ("-3") is hidden.
     */
    val isShow: Boolean
        get() = code != userRefreshNotVip
}
