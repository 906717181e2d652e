/*
 * Maps any content item to the contact's isCoins flag. The item itself is never read.
 */
package com.ixbeno.ui.common

import com.ixbeno.content.BaseContent
import com.ixbeno.utils.RequestContact
import io.reactivex.functions.Function

class ContentPredicate(private val contact: RequestContact) : Function<BaseContent, Boolean> {

    override fun apply(it: BaseContent): Boolean {
        return contact.isCoins
    }
}
