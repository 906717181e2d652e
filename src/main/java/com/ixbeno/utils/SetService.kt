/*
 * Carries a list of service strings as one IMutation value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetService(val services: List<String>) : IMutation
