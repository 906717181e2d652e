/*
 * Declares an IMutation carrying a list of strings, compared by value as a data class.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetLetters(val list:List<String>):IMutation
