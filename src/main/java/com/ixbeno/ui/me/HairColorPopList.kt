/*
 * Posts a SetHairColor event holding the Translator.hairColor entry at the picked index.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.SetHairColor
import com.ixbeno.utils.Translator

object HairColorPopList : (String, Int) -> Unit {
    override fun invoke(value: String, index: Int) {
        // The shown text is ignored, and index must lie within Translator.hairColor.
        RxBusUtils.post(SetHairColor(Translator.hairColor[index]))
    }
}
