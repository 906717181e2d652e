/*
 * Posts a SetEthnicity event holding the Translator.ethnicity entry at the picked index.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.SetEthnicity
import com.ixbeno.utils.Translator

object EthnicityPopList : (String, Int) -> Unit {
    override fun invoke(value: String, index: Int) {
        // The shown text is ignored, and index must lie within Translator.ethnicity.
        RxBusUtils.post(SetEthnicity(Translator.ethnicity[index]))
    }
}
