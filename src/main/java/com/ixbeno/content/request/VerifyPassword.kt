/*
 * Sends a password for verification under the verify_password api name, expecting a Success reply.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class VerifyPassword(
  val password: String
): RequestModel<Success>(){
  override val api_name: String = "verify_password"
  override fun response(): Class<Success> = Success::class.java
}
