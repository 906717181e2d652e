/*
 * Declares an empty singleton object with no members or state.
 */
package com.ixbeno.utils

object SharedHolder {
}
