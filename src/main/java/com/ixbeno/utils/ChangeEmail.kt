/*
 * IMutation carrying one private newEmail string, which still drives equality and toString.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ChangeEmail(
    private val newEmail: String,
) : IMutation
