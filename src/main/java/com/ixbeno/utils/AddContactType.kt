/*
 * Wraps one Int type code in a data class, so instances compare by value.
 */
package com.ixbeno.utils

data class AddContactType(val type: Int)
