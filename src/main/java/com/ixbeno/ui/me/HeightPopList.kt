/*
 * Called with a picked label and index, it posts the label itself as SetHeightString.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.post
import com.ixbeno.utils.SetHeightString

internal object HeightPopList : Function2<String, Int, Unit> {
    override fun invoke(string: String, index: Int) {
        SetHeightString(string).post()
    }
}
