/*
 * Posts a SetLookingFor event holding the Translator.lookingFor entry at the picked index.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.SetLookingFor
import com.ixbeno.utils.Translator

object LookingForPopList : (String, Int) -> Unit {
    override fun invoke(value: String, index: Int) {
        // The shown text is ignored, and index must lie within Translator.lookingFor.
        RxBusUtils.post(SetLookingFor(Translator.lookingFor[index]))
    }
}
