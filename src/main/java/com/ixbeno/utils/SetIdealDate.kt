/*
 * Mutation carrying a date as a plain string, which is empty by default.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetIdealDate(val date: String = "") : IMutation
