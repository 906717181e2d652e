package com.ixbeno.ui.me

import io.reactivex.v.h_2

/**
 * Returns true only for strings of at least one character; empty strings give false.
 */
object NonEmptyFilter : h_2<String> {
    override fun a(it: String): Boolean {
        return it.isNotEmpty()
    }

}
