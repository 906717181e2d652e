/*
 * Any IOException maps to the no-internet string; other errors show their own message, or that
 * string when the message is null.
 */
package com.ixbeno.utils.extensions

import com.sudy.dating.R
import com.torririx.base.util.ex.ResourceUtils
import java.io.IOException

fun Throwable.describeError(): String {
    return if (this is IOException) {
        ResourceUtils.getString(R.string.oops_no_internect)
    } else {
        this.message
            ?: ResourceUtils.getString(R.string.oops_no_internect)
    }
}
