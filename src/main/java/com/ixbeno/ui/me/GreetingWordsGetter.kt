/*
 * Function object returning the raw greeting_words field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object GreetingWordsGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.greeting_words
}
