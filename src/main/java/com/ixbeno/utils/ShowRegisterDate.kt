/*
 * Carries one show Boolean as an IMutation, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ShowRegisterDate(val show: Boolean) : IMutation
