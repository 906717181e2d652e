/*
 * Posts a SetEyeColor event holding the Translator.eyeColor entry at the picked index.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.SetEyeColor
import com.ixbeno.utils.Translator

object EyeColorPopList : (String, Int) -> Unit {
    override fun invoke(value: String, index: Int) {
        // The shown text is ignored, and index must lie within Translator.eyeColor.
        RxBusUtils.post(SetEyeColor(Translator.eyeColor[index]))
    }
}
