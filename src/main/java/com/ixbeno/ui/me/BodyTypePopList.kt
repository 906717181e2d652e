/*
 * Called with a picked label and index, it posts SetBodyType holding Translator.bodyType's entry
 * at that index.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ex.post
import com.ixbeno.utils.SetBodyType
import com.ixbeno.utils.Translator

internal object BodyTypePopList : Function2<String, Int, Unit> {
    override fun invoke(string: String, index: Int) {
        SetBodyType(Translator.bodyType.get(index)).post()
    }
}
