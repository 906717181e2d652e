package com.ixbeno.utils

import com.adgvcxz.IMutation

data class UnlockVisitor(val userId: String) : IMutation {

    override fun toString(): String {
        // Logs show the label UnlockVisitor.
        return "UnlockVisitor(userId=$userId)"
    }

}
