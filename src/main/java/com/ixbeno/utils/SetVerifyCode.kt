package com.ixbeno.utils

import com.adgvcxz.i_2
import com.ixbeno.content.response.EmailVerifyCodeInfo

/**
 * Data class, so equality follows the wrapped info object's own equals.
 */
data class SetVerifyCode(val info: EmailVerifyCodeInfo): i_2
