/*
 * Carries a description string, empty when omitted, as an IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetDes(val des: String = "") : IMutation
