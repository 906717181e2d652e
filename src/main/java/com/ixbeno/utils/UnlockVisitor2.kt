package com.ixbeno.utils

import com.adgvcxz.IMutation

data class UnlockVisitor2(val userId: String) : IMutation {

    override fun toString(): String {
        // Logs show the label UnlockVisitor, without the trailing 2.
        return "UnlockVisitor(userId=$userId)"
    }

}
