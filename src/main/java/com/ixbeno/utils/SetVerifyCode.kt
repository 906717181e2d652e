/*
 * IMutation wrapping one EmailVerifyCodeInfo. Equality defers to that type's own equals.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.content.response.EmailVerifyCodeInfo

data class SetVerifyCode(val info: EmailVerifyCodeInfo): IMutation
