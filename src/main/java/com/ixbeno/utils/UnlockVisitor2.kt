package com.ixbeno.utils

import com.adgvcxz.i_2

data class UnlockVisitor2(val userId: String) : i_2 {

    override fun toString(): String {
        // Logs show the label UnlockVisitor, without the trailing 2.
        return "UnlockVisitor(userId=$userId)"
    }

}
