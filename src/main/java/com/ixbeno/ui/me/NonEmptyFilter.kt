/*
 * Lets through only strings that have at least one character.
 */
package com.ixbeno.ui.me

import io.reactivex.functions.Predicate

object NonEmptyFilter : Predicate<String> {
    override fun test(it: String): Boolean {
        return it.isNotEmpty()
    }

}
