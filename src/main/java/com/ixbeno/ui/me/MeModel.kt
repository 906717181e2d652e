/*
 * Holds the mutable state shown on the me screen: identity, avatar, premium and verification
 * flags, profile completion and companion settings. Defaults are read when each instance is built,
 * so completed takes the current completedProgress and verifyText takes the resolved resource
 * string.
 */
package com.ixbeno.ui.me

import com.adgvcxz.IModel
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.completedProgress

data class MeModel(
        var id: String = "",
        var baby: Boolean = false,
        var avatar: String = "",
        var name: String = "",
        var completed: Int = completedProgress,
        var premium: Boolean = false,
        var verify: Boolean = false,
        var verifyText: String = R.string.verification.string,
        var redCircle: Boolean = false,
        var isPending: Boolean = false,
        var verifyType: VerifyType = VerifyType.NONE,
        var companionType: String = "0",
        var companionClose: Boolean = true
) : IModel
