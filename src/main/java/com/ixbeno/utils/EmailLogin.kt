/*
 * Holds an email and password pair as an IMutation value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class EmailLogin(
  val email: String,
  val password: String
) : IMutation
