/*
 * Turns a response into a String by decoding the bytes from its e call with the charset given at
 * construction.
 */
package com.github.kittinunf.fuel.core.t

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.h_2
import java.nio.charset.Charset

class b_2(charset: Charset) : h_2<String> {
    private val a: Charset = charset

    override fun c(response: Response): String {
        return String(response.e(), a)
    }
}
