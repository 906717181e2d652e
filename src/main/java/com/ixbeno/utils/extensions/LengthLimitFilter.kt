/*
 * Caps input at maxLength characters by trimming new text to the room that is left. Whenever input
 * is cut and errorMessage is not empty, it posts ShowFailedToast through RxBusUtils.
 */
package com.ixbeno.utils.extensions

import android.text.InputFilter
import android.text.Spanned
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils

class LengthLimitFilter(private val maxLength: Int, private val errorMessage: String) :
    InputFilter.LengthFilter(maxLength) {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // This is the room left once the replaced range is removed; for example, maxLength 10 and
        // dest length 8 with nothing selected gives 2.
        var keep = maxLength - (dest.length - (dend - dstart))
        if(keep <= 0) {
            if(errorMessage != "") {
                RxBusUtils.post(ShowFailedToast(errorMessage))
            }
            return ""
        } else if (keep >= end - start) {
            return null //未超出长度
        } else {
            keep += start
            // Cutting inside a surrogate pair would leave half a character, so the cut moves back
            // one; if nothing remains, the input is dropped.
            if (Character.isHighSurrogate(source[keep - 1])) {
                --keep
                if (keep == start) {
                    return "";
                }
            }
            if(errorMessage != "") {
                RxBusUtils.post(ShowFailedToast(errorMessage))
            }
            return source.subSequence(start, keep)
        }
    }
}
