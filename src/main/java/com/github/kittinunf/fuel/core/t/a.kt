/*
 * Returns, as the ByteArray, whatever the response's e call gives.
 */
package com.github.kittinunf.fuel.core.t

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.h_2

class a : h_2<ByteArray> {
    override fun c(response: Response): ByteArray {
        return response.e()
    }
}
