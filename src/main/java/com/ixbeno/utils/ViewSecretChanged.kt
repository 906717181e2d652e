/*
 * An IMutation holding only a userId, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ViewSecretChanged(val userId: String) : IMutation
