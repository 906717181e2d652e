/*
 * Plain class wrapping one private Any. Equality is by identity, since it is not a data class.
 */
package com.ixbeno.utils

class FlagHolder(private val flag: Any)
